/*
 * Turns short byte arrays into int, short and long values by masking each byte to 0..255 and
 * shifting it into place. In big-endian order the first byte is highest, and in little-endian
 * order it is lowest. Arrays longer than the target type throw, and only the two standard byte
 * orders are accepted.
 */
package unnamed;

import java.nio.ByteOrder;

public class ByteConverter {
	public static int bytesToInt(byte[] arr, ByteOrder order){
		if(arr.length>4){
			throw new RuntimeException("Array too big to converse it to integer!");
		}
		int result = 0;
		// Big-endian shifts the running result left one byte per step, so {0x01,0x02} gives 258.
		// The little-endian loop puts byte i at bit 8*i, so the same bytes give 513.
		if(order.equals(ByteOrder.BIG_ENDIAN)){
			for(int i = 0; i<arr.length; i++)
				result = (result<<8) + (arr[i] & 0xFF);
		}else if(order.equals(ByteOrder.LITTLE_ENDIAN)){
			for(int i = arr.length-1; i>=0; i--)
				result += (arr[i] & 0xFF)<<(i*8);
		} else {
			throw new RuntimeException("Unsupported ByteOrder!");
		}
		
		return result;
	}	
	
	public static int bytesToIntBigEndian(byte[] arr){
		if(arr.length>4){
			throw new RuntimeException("Array too big to converse it to integer!");
		}
		int result = 0;
		for(int i = 0; i<arr.length; i++)
			result = (result<<8) + (arr[i] & 0xFF);
		
		return result;
	}
	
	public static short bytesToShort(byte[] arr, ByteOrder order){
		if(arr.length>2){
			throw new RuntimeException("Array too big to converse it to short!");
		}
		short result = 0;
		if(order.equals(ByteOrder.BIG_ENDIAN)){
			result = (short)(((arr[0])<<8) + (arr[1] & 0xFF));
				
		}else if(order.equals(ByteOrder.LITTLE_ENDIAN)){
			result = (short)(((arr[1] & 0xFF)<<8) + (arr[0] & 0xFF));
		} else {
			throw new RuntimeException("Unsupported ByteOrder!");
		}
		
		return result;
	}	
	
	public static short bytesToShortBigEndian(byte[] arr){
		if(arr.length>2){
			throw new RuntimeException("Array too big to converse it to short!");
		}
		short result = 0;
		result = (short)(((arr[0])<<8) + (arr[1] & 0xFF));
		
		return result;
	}
	
	public static long bytesToLong(byte[] arr){
		if(arr.length>8){
			throw new RuntimeException("Array too big to converse it to integer!");
		}
		long result = 0;

		for(int i = 0; i<arr.length; i++)
			result = (result<<8) + (arr[i] & 0xFFL);
		
		return result;
	}
}
