/*
 * Contract for a view-type registry; the self-referencing type parameter lets register return the
 * concrete factory for chaining.
 */
package library.renderer;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public interface IRenderFactory<T extends IRenderFactory> {

    @Nullable
    RenderViewHolder<BaseItemRenderer> create(LayoutInflater inflater, ViewGroup parent, int type);

    T register(int type, BaseCreator creator);

    void remove(int type);

    void clear();
}
