/*
 * Groups empty marker interfaces for presenters and models with the view interface. A view must
 * supply its context, lifecycle owner, activity and view-model store owner.
 */
package fragments.mvp;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

public class IBaseContract {
    public interface IBasePresenter {

    }

    public interface IBaseView {

        Context getContext();

        LifecycleOwner getLifeCycleOwner();

        Activity getActivity();

        ViewModelStoreOwner getViewModelStoreOwner();

    }

    public interface IBaseModel {

    }
}
