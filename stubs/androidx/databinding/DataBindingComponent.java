// Stand-in for the data-binding compiler's DataBindingComponent, which no registry here serves; the
// app has no binding adapters of its own, so it declares none.
package androidx.databinding;

public interface DataBindingComponent {
}
