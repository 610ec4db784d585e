/*
 * A concrete entity created by render layer that ignores every event.
 */
package unnamed;

public class Entity extends BaseEntity {
  @Override
  public String toString() {
    return "CLASS{76}";
  }

  public Entity(int rl) {
    super(rl);
  }

  @Override
  public void handle(Event event) {

  }
}
