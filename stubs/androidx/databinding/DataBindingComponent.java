// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served): the component
// that the build generates to hand binding adapters to the generated bindings. The app's layouts use only
// static adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
