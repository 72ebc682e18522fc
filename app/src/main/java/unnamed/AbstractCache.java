package unnamed;

/**
 * 缓存的抽象基类
 */
abstract class AbstractCache<Result> {

}
