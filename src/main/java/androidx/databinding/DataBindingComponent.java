package androidx.databinding;

/**
 * What the data binding plugin generates: one getter per binding adapter class with instance
 * methods. The app has none, so the type alone is needed.
 */
public interface DataBindingComponent {
}
