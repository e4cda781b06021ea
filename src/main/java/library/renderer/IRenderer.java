/*
 * Binds one item model into a holder's views, given shared extras.
 */
package library.renderer;

import java.util.HashMap;

public interface IRenderer<R extends RenderViewHolder, T extends BaseItemRenderer> {

    void render(R holder, T renderer, HashMap<String, Object> maps);
}
