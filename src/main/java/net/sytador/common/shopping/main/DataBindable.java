package net.sytador.common.shopping.main;

/**
 * A view holder that shows one piece of data.
 */
public interface DataBindable<T> {
    void bindData(T data);
}
