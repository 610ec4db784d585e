package unnamed;

/**
 * Both constructors only forward to EventHandler, by render layer or by object name.
 */
public abstract class BaseEntity extends EventHandler {
  public BaseEntity(int nRenderLayer) {
    super(nRenderLayer);
  }

  public BaseEntity(String objectName) {
    super(objectName);
  }
}
