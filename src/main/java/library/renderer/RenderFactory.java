/*
 * Registry mapping each view type to the BaseCreator that inflates its layout and builds its
 * holder; register returns the factory so calls can be chained.
 */
package library.renderer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class RenderFactory implements IRenderFactory<RenderFactory> {

    private HashMap<Integer, BaseCreator> maps;

    public RenderFactory() {
        maps = new HashMap<>();
    }

    @Override
    public void clear() {
        maps.clear();
    }

    @Override
    public @Nullable RenderViewHolder<BaseItemRenderer> create(LayoutInflater inflater, ViewGroup parent, int type) {
        if (!maps.containsKey(type)) {
            throw new IllegalArgumentException("Type " + type + " must be registered");
        }
        BaseCreator creator = maps.get(type);
        // With attachToRoot false the parent supplies layout params, and RecyclerView attaches the
        // view itself.
        View view = inflater.inflate(creator.getLayoutId(), parent, false);

        if (view == null) {
            throw new NullPointerException("layout id cannot be inflated");
        }

        // May be null when the creator's holder class cannot be instantiated through its View
        // constructor.
        return creator.createInternal(view);
    }

    @Override
    public void remove(int type) {
        maps.remove(type);
    }

    @Override
    public RenderFactory register(int type, BaseCreator creator) {
        // Registering the same type again replaces the earlier creator.
        maps.put(type, creator);
        return this;
    }

}
