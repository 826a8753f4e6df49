/*
 * Kill switch view model adds nothing; all its behavior comes from BaseViewModel.
 */
package com.draverix.vpn.settings.killswitch

import com.draverix.vpn.base.BaseViewModel

class KillSwitchViewModel : BaseViewModel()
