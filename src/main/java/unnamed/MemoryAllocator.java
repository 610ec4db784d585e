/*
 * Wraps dalvik.system.VMRuntime's external allocation tracking through reflection. The constructor
 * resolves the runtime and three methods. If any step fails, all are nulled, so every method takes
 * the null-runtime path: it logs and returns 0 or false. Invocation errors are swallowed, leaving
 * those same defaults.
 */
package unnamed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MemoryAllocator {

    private Object runtime;

    private Method trackMethod;

    private Method getBytesMethod;

    private Method freeMethod;

    public MemoryAllocator() {
        runtime = null;
        trackMethod = null;
        freeMethod = null;
        getBytesMethod = null;
        boolean good = true;

        try {
            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            Method getRuntimeMethod = vmRuntimeClass.getMethod("getRuntime");

            // getRuntime is static, so it is invoked with no receiver; the (Object[]) null cast
            // passes no arguments.
            runtime = getRuntimeMethod.invoke((Object[]) null);

            trackMethod = vmRuntimeClass.getMethod("trackExternalAllocation", long.class);
            freeMethod = vmRuntimeClass.getMethod("trackExternalFree", long.class);
            getBytesMethod = vmRuntimeClass.getMethod("getExternalBytesAllocated");
        } catch (ClassNotFoundException e) {
            good = false;
            e.printStackTrace();
        } catch (SecurityException e) {
            good = false;
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            good = false;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            good = false;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            good = false;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            good = false;
            e.printStackTrace();
        }
        // Nulling everything means a partial lookup cannot leave runtime set with missing methods.
        if (!good) {
            Log.i("MemoryAllocator", "VMRuntime hack does not work!");
            runtime = null;
            trackMethod = null;
            freeMethod = null;
            getBytesMethod = null;
        }
    }

    public long getAllocatedBytes() {
        if (runtime == null) {
            Log.i("MemoryAllocator", "Runtime is null.");
            return 0;
        }

        long retval = 0;

        try {
            retval = (Long) getBytesMethod.invoke(runtime);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return retval;
    }

    public boolean allocate(long bytes) {
        if (runtime == null) {
            Log.i("MemoryAllocator", "Can not allocate memory with null runtime.");
            return false;
        }

        boolean retval = false;

        try {
            // bytes is boxed to Long to match the long parameter. A Boolean result is returned as
            // is, while any other result, including null, counts as success.
            Object retobj = trackMethod.invoke(runtime, bytes);
            if (retobj instanceof Boolean) {
                retval = (Boolean) retobj;
            } else {
                retval = true;
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return retval;
    }

    public boolean free(long bytes) {
        if (runtime == null) {
            Log.i("MemoryAllocator", "Can not free memory with null runtime.");
            return false;
        }

        boolean retval = false;

        try {
            Object retobj = freeMethod.invoke(runtime, bytes);
            if (retobj instanceof Boolean) {
                retval = (Boolean) retobj;
            } else {
                retval = true;
            }
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return retval;
    }
}
