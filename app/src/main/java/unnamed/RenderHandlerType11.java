package unnamed;

/**
 * The ListView channel row of adapter type 11, drawn by ChannelRenderHandler.createHandler(11).
 */
public class RenderHandlerType11 extends ChannelRowRenderHandler {
    public RenderHandlerType11() {
        super(11);
    }
}
