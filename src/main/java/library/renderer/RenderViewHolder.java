/*
 * Base row holder that delegates binding to a render module created once in its constructor, and
 * forwards clicks and long clicks, with the row's adapter position, to an optional listener.
 */
package library.renderer;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class RenderViewHolder<T extends BaseItemRenderer> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private View mView;
    private RenderViewHolder.RenderClickListener mListener;

    protected IRenderer mRenderModule;

    public RenderViewHolder(View view) {
        super(view);
        mView = view;

        // Called from the constructor, before a subclass's own field initializers run, so
        // implementations cannot rely on those fields.
        mRenderModule = createRenderModule();

        if (mRenderModule == null) {
            throw new NullPointerException("Render Module cannot be null");
        }

        if (isClickable()) {
            mView.setOnClickListener(this);
            mView.setOnLongClickListener(this);
        }
    }

    /**
     * Shortcut to view.getContext()
     */
    public Context getContext() {
        return mView.getContext();
    }

    public View getView() {
        return mView;
    }

    public boolean isClickable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // getAdapterPosition can be NO_POSITION (-1) while the row is being removed or before
            // pending adapter updates are laid out.
            mListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.onItemLongClick(v, getAdapterPosition());
            // The long click counts as handled whenever a listener is set, whatever
            // onItemLongClick returns.
            return true;
        }

        return false;
    }

    public void render(T render, HashMap<String, Object> maps) {

        // The holder passes itself, so the module reaches the row's views through it.
        mRenderModule.render(this, render, maps);
    }

    public void setListener(RenderClickListener listener) {
        mListener = listener;
    }

    public abstract IRenderer createRenderModule();

    public interface RenderClickListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(View view, int position);
    }
}
