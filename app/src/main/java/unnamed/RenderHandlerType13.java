package unnamed;

/**
 * The ListView channel row of adapter type 13, drawn by ChannelRenderHandler.createHandler(13).
 */
public class RenderHandlerType13 extends ChannelRowRenderHandler {
    public RenderHandlerType13() {
        super(13);
    }
}
