/*
 * Shows a three-entry menu and acts on the chosen index. Reprint and terminal ID go through
 * executeAidlTrans, while the admin path checks the admin password and then offers settings,
 * launching another app, or exiting.
 */
package app.ui.fragment

import android.content.Intent

suspend fun HomeFragment.repeatActionToShowMenu() {
    val menuItems = arrayOf("REPRINT LAST TRANS", "SHOW TERMINAL ID", "ADMIN MENU")
    // A null from showOptionDialog ends the function with no action.
    showOptionDialog("", "", menuItems)?.let { index ->
      when (index) {
        0 -> { // REPRINT LAST TRANS
          transViewModel.executeAidlTrans(147)
        }

        1 -> { // SHOW TERMINAL ID
          (transViewModel.executeAidlTrans(999) )?.let { payResult ->
          val message = " TID: " + payResult.getTID() + "\n"
          // Shown only when executeAidlTrans returns a non-null result.
          showConfirmDialog("Terminal ID", message)
          }
        }

        2 -> { // ADMIN MENU
          if (verifyAdminPass()) {
            val adminMenuItems: MutableList<String> = mutableListOf()
            if ("global" == "global") {
              adminMenuItems.add("SETTING")
            }
            adminMenuItems.add("OPEN TPTP")
            adminMenuItems.add("EXIT")
            val menu = adminMenuItems.toTypedArray()
            // Choices are matched by label rather than index because the list is built at run
            // time; the else branch covers EXIT.
            showOptionDialog("", "", menu)?.let { index ->
              when (menu[index]) {
                "SETTING" -> {
                  val fragment = ConfigSettingsFragment()
                  fragment.topTitle = "Setting"
                  startFragment(fragment)
                }

                "OPEN TPTP" -> {
                  //启动TPTP
                  val intent = Intent()
                  intent.setClassName("com.brarovik.tptp",
                    "com.brarovik.tptp.ui.MainActivity")
                  intent.putExtra(
                    "caller",
                    "cashierAgent"
                  )
                  // Targets an explicit component, so startActivity throws
                  // ActivityNotFoundException if that app is not installed.
                  this@repeatActionToShowMenu.startActivity(intent)
                }

                else -> {
                  //退出
                  transViewModel.stopCurrentProcessor()
                  setStatusBarHidden(false)
                  // activity is null when the fragment is detached, and then finish is skipped
                  // after the processor has been stopped.
                  activity?.finish()
                }
              }
            }
          }
        }
      }
    }
  }
