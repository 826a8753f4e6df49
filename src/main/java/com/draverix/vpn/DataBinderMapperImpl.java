/*
 * Picks the generated binding class for an inflated layout and translates between layout
 * resources, view tags and bindable property ids. A layout resource id is first narrowed to a
 * small internal code, and the view's root tag is then checked against the one tag expected for
 * that layout before a binding is built. The two nested lookup tables cover the reverse
 * directions, tag to layout and property id to name. The static tables are filled once when the
 * class loads and are only read afterwards.
 */
package com.draverix.vpn;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.draverix.vpn.databinding.FragmentKillswitchBindingImpl;
import com.draverix.vpn.databinding.FragmentPurchaseBindingImpl;
import com.draverix.vpn.databinding.FragmentServersBindingImpl;
import com.draverix.vpn.databinding.FragmentSettingsBindingImpl;
import com.draverix.vpn.databinding.FragmentSignInBindingImpl;
import com.draverix.vpn.databinding.FragmentVpnBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FRAGMENTKILLSWITCH = 1;

  private static final int LAYOUT_FRAGMENTPURCHASE = 2;

  private static final int LAYOUT_FRAGMENTSERVERS = 3;

  private static final int LAYOUT_FRAGMENTSETTINGS = 4;

  private static final int LAYOUT_FRAGMENTSIGNIN = 5;

  private static final int LAYOUT_FRAGMENTVPN = 6;

  /**
   * Maps layout resource ids to the internal codes above. The codes start at 1 because a lookup
   * miss returns 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draverix.vpn.R.layout.fragment_killswitch, LAYOUT_FRAGMENTKILLSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draverix.vpn.R.layout.fragment_purchase, LAYOUT_FRAGMENTPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draverix.vpn.R.layout.fragment_servers, LAYOUT_FRAGMENTSERVERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draverix.vpn.R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draverix.vpn.R.layout.fragment_sign_in, LAYOUT_FRAGMENTSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.draverix.vpn.R.layout.fragment_vpn, LAYOUT_FRAGMENTVPN);
  }

  /**
   * Example: with R.layout.fragment_vpn the lookup yields 6, and a root tagged
   * "layout/fragment_vpn_0" gets a FragmentVpnBindingImpl. A root with any other tag throws
   * IllegalArgumentException instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A value of 0 means the layout is not one of the six known here, so the method skips to
    // returning null.
    if(localizedLayoutId > 0) {
      // The tag is read only for a known layout. A layout from elsewhere never causes the
      // missing-tag exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTKILLSWITCH: {
          if("layout/fragment_killswitch_0".equals(tag)) {
            return new FragmentKillswitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_killswitch is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPURCHASE: {
          if("layout/fragment_purchase_0".equals(tag)) {
            return new FragmentPurchaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSERVERS: {
          if("layout/fragment_servers_0".equals(tag)) {
            return new FragmentServersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_servers is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNIN: {
          if("layout/fragment_sign_in_0".equals(tag)) {
            return new FragmentSignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVPN: {
          if("layout/fragment_vpn_0".equals(tag)) {
            return new FragmentVpnBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_vpn is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for unknown layouts, since each known case either returns or throws.
    return null;
  }

  /**
   * Returns null in every case, including for known layouts. It throws only when the layout is
   * known and the first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before indexing views[0], so a null or empty array returns null instead of failing.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The keys are the same tag strings that getDataBinder accepts, so a valid tag resolves to the
   * layout whose binding that method builds. A null or unknown tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Id 0 yields "_all" and 1 yields "model". Any other id gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The one-element list holds the data binding library's base adapters mapper, which is listed as
   * a dependency of this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Mirrors the id constants in BR. The two must stay in step when properties are added.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "model");
    }
  }

  /**
   * Holds one entry per layout in INTERNAL_LAYOUT_ID_LOOKUP. A new layout needs an entry in both
   * tables and a case in getDataBinder.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/fragment_killswitch_0", com.draverix.vpn.R.layout.fragment_killswitch);
      sKeys.put("layout/fragment_purchase_0", com.draverix.vpn.R.layout.fragment_purchase);
      sKeys.put("layout/fragment_servers_0", com.draverix.vpn.R.layout.fragment_servers);
      sKeys.put("layout/fragment_settings_0", com.draverix.vpn.R.layout.fragment_settings);
      sKeys.put("layout/fragment_sign_in_0", com.draverix.vpn.R.layout.fragment_sign_in);
      sKeys.put("layout/fragment_vpn_0", com.draverix.vpn.R.layout.fragment_vpn);
    }
  }
}
