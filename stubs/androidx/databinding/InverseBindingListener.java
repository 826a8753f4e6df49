// Stand-in for androidx.databinding:databinding-runtime (InverseBindingListener), which no registry
// here serves.
package androidx.databinding;

public interface InverseBindingListener {
    void onChange();
}
