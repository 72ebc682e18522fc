package unnamed;

/**
 * The ListView channel row of adapter type 4, drawn by ChannelRenderHandler.createHandler(4).
 */
public class RenderHandlerType4 extends ChannelRowRenderHandler {
    public RenderHandlerType4() {
        super(4);
    }
}
