package unnamed;

/**
 * The ListView channel row of adapter type 3, drawn by ChannelRenderHandler.createHandler(3).
 */
public class RenderHandlerType3 extends ChannelRowRenderHandler {
    public RenderHandlerType3() {
        super(3);
    }
}
