/*
 * Base presenter that keeps its view and model. The constructor stores both before calling
 * initialize, so subclasses can use them there, but their own field initializers have not run yet.
 */
package fragments.mvp;

public abstract class BasePresenter<V extends IBaseContract.IBaseView, M extends IBaseContract.IBaseModel> {

    protected final V mView;
    protected final M mModel;

    public BasePresenter(final V mView, final M mModel) {
        this.mView = mView;
        this.mModel = mModel;
        initialize();
    }

    public abstract void initialize();

}
