// Stand-in for the interface the data-binding compiler generates per app (no binding adapters with
// instance methods here, so it has no members); DataBinderMapper's signatures name it.
package androidx.databinding;

public interface DataBindingComponent {
}
