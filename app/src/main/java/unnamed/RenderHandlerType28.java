package unnamed;

/**
 * The ListView channel row of adapter type 28, drawn by ChannelRenderHandler.createHandler(28).
 */
public class RenderHandlerType28 extends ChannelRowRenderHandler {
    public RenderHandlerType28() {
        super(28);
    }
}
