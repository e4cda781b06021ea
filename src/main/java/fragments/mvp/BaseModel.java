/*
 * Empty abstract base for models; it holds no state.
 */
package fragments.mvp;

public abstract class BaseModel {
    public BaseModel() {

    }
}
