package unnamed;

/**
 * The ListView channel row of adapter type 26, drawn by ChannelRenderHandler.createHandler(26).
 */
public class RenderHandlerType26 extends ChannelRowRenderHandler {
    public RenderHandlerType26() {
        super(26);
    }
}
