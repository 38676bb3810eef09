package android.databinding;

/**
 * The binding component of this app. Its layouts use no binding adapters that need an instance,
 * so it has no getters; DataBindingUtil hands it on unchanged.
 */
public interface DataBindingComponent {
}
