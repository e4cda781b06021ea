package library.renderer;

import android.view.View;

import androidx.annotation.LayoutRes;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;

public abstract class BaseCreator<T extends RenderViewHolder> {

    @LayoutRes
    public abstract int getLayoutId();

    public abstract T create(View view);

    protected Class<T> tClass;

    public BaseCreator() {
        // Reads the type argument from the direct superclass, so only a concrete subclass naming T
        // directly works; a raw or further-generic subclass fails the cast or indexing here.
        tClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Do not invoke by yourself
     *
     * @param view is get from the {@link #getLayoutId()} and inflated in the {@link IRenderFactory#create}
     * @return A new {@link T}, or null if it cannot be instantiated
     */
    public T createInternal(View view) {
        try {
            // T must declare a public constructor taking exactly one View.
            Constructor constructor = tClass.getConstructor(View.class);
            return (T) constructor.newInstance(view);
        } catch (Exception e) {
            // Any reflection failure is swallowed and reported as a null holder.
            e.printStackTrace();
        }

        return null;
    }
}
