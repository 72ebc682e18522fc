package unnamed;

/**
 *  基础作业类
 */
public abstract class NetTaskBase {
    // 0 means no error
    protected int errorCode = 0;
}
