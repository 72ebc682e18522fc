package unnamed;

/**
 * The ListView channel row of adapter type 25, drawn by ChannelRenderHandler.createHandler(25).
 */
public class RenderHandlerType25 extends ChannelRowRenderHandler {
    public RenderHandlerType25() {
        super(25);
    }
}
