package unnamed;

/**
 * Both constructors only forward to AttributeHandler, by render layer or by object name.
 */
public abstract class BaseEntity extends AttributeHandler {
  public BaseEntity(int nRenderLayer) {
    super(nRenderLayer);
  }

  public BaseEntity(String objectName) {
    super(objectName);
  }
}
