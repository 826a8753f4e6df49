// Stand-in for the merged mapper the data-binding compiler writes into the app (it is not run
// here): it joins the app module's mapper, com.draverix.vpn.DataBinderMapperImpl, by name.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.draverix.vpn");
    }
}
