package unnamed;

/**
 * The ListView channel row of adapter type 8, drawn by ChannelRenderHandler.createHandler(8).
 */
public class RenderHandlerType8 extends ChannelRowRenderHandler {
    public RenderHandlerType8() {
        super(8);
    }
}
