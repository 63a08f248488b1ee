/*
 * Builds the serial and session settings list from the view model's config and writes each edit
 * back under a config key chosen by item id. getItems reads the current values into SettingItem
 * entries. Their dynamicShow lambdas hide the baud-rate and split items unless the protocol type
 * is 0, 3 or 4, and split length and delay also need splitting enabled. The three manual and JOD
 * switches are hidden unless the protocol type is 1. updateValue stores Int, Boolean or String
 * values; updateStringValue opens a dialog or fragment instead of storing anything itself.
 */
package app.ui.fragment

import app.base.ParamUpdateRegistrable
import app.ui.validation.InputRule
import com.brarovik.cashieragent.R
import com.brarovik.cashieragent.ui.viewmodel.ConfigViewModel
import pos.app.core.event.SerialProtocolChangedEvent

class ConfigSettingsFragment : SettingListFragment() {

  /**
   * Values are read once per call, but the dynamicShow lambdas query configViewModel each time
   * they run, so visibility follows later protocol or split changes without rebuilding the list.
   */
  override fun getItems(): List<SettingItem> {
    // Parsing to Int and back normalises the stored string, so "09600" becomes "9600" and can
    // match a BAUD_RATES entry. A rate not in the list gives -1, a missing key fails the !!, and
    // non-numeric text throws NumberFormatException.
    val indexOfBaudRate = ConfigViewModel.BAUD_RATES.indexOf(
      configViewModel.config.getString("BaudRate")!!.toInt().toString()
    )
    // The third argument goes with the fourth and fifth: 3 pairs an option list with an index, 2 a
    // null with a Boolean, 1 an InputRule with a String, and 0 has nulls and is used for the two
    // ids handled by updateStringValue.
    return listOf(
      SettingItem(
        R.id.setting_item_serial_protocol,
        R.string.param_serial_protocol,
        3,
        ConfigViewModel.PROTOCOL_NAMES,
        configViewModel.getProtocolType(),
        R.drawable.icon_serial,
        1
      ),
      SettingItem(
        R.id.setting_item_baudrate,
        R.string.param_baudrate,
        3,
        ConfigViewModel.BAUD_RATES,
        indexOfBaudRate,
        R.drawable.icon_baudrate,
        1,
        dynamicShow = { //只有串口协议类型为 0、3 或 4 时才可以选择波特率
          configViewModel.getProtocolType() == 0 || configViewModel.getProtocolType() == 3 || configViewModel.getProtocolType() == 4
        }
      ),
      SettingItem(
        R.id.setting_item_enable_split,
        R.string.param_enable_data_split,
        2,
        null,
        configViewModel.isDataSplitEnabled(),
        R.drawable.icon_split,
        1,
        dynamicShow = { //只有串口协议类型为 0、3 或 4 时才可以选择是否启用数据分片
          configViewModel.getProtocolType() == 0 || configViewModel.getProtocolType() == 3 || configViewModel.getProtocolType() == 4
        }
      ),
      SettingItem(
        R.id.setting_item_split_len,
        R.string.param_data_split_len,
        1,
        InputRule.number,
        configViewModel.config.getInt("SplitLength").toString(),
        0,
        1,
        dynamicShow = { //只有串口协议类型为 0、3 或 4 且启用数据分片时，才可以编辑分片长度
          (configViewModel.getProtocolType() == 0 || configViewModel.getProtocolType() == 3 || configViewModel.getProtocolType() == 4)
            && configViewModel.isDataSplitEnabled()
        }
      ),
      SettingItem(
        R.id.setting_item_split_delay,
        R.string.param_data_split_delay,
        1,
        InputRule.number,
        configViewModel.config.getInt("SplitDelay").toString(),
        0,
        1,
        dynamicShow = { //只有串口协议类型为 0、3 或 4 且启用数据分片时，才可以编辑分片延时时间
          (configViewModel.getProtocolType() == 0 || configViewModel.getProtocolType() == 3 || configViewModel.getProtocolType() == 4)
            && configViewModel.isDataSplitEnabled()
        }
      ),
      SettingItem(
        R.id.setting_item_banner_url,
        R.string.param_banner_url,
        0,
        null,
        null,
        R.drawable.icon_banner,
        2
      ),
      SettingItem(
        R.id.setting_item_change_pass,
        R.string.change_admin_passwd,
        0,
        null,
        null,
        R.drawable.icon_param_passwd_manage,
        3
      ),
      SettingItem(
        R.id.setting_item_enable_exit_directly,
        R.string.enable_exit_directly,
        2,
        null,
        configViewModel.config.getBoolean("EnableExitDirectly"),
        R.drawable.icon_exit,
        4
      ),
      SettingItem(
        R.id.setting_item_enable_manual_begin_session,
        R.string.enable_manual_begin_session,
        2,
        null,
        configViewModel.isManualBeginSessionEnabled(),
        0,
        5,
        dynamicShow = {
          configViewModel.getProtocolType() == 1
        }
      ),
      SettingItem(
        R.id.setting_item_enable_manual_cancel,
        R.string.enable_manual_cancel,
        2,
        null,
        configViewModel.config.getBoolean("EnableManualCancel"),
        0,
        5,
        dynamicShow = {
          configViewModel.getProtocolType() == 1
        }
      ),
      SettingItem(
        R.id.setting_item_enable_convert_jod,
        R.string.enable_convert_jod,
        2,
        null,
        configViewModel.config.getBoolean("EnableConvertJodAmt"),
        0,
        5,
        dynamicShow = {
          configViewModel.getProtocolType() == 1
        }
      ),
    )
  }

  /**
   * Dispatches by item id. value must be an Int for the protocol and baud-rate items, a Boolean
   * for the switches and a String for split length and delay; otherwise the cast throws
   * ClassCastException.
   */
  override fun updateValue(id: Int, value: Any) {
    when (id) {
      R.id.setting_item_serial_protocol -> {
        // The option index is stored as ProtocolType as it is, with no range check.
        configViewModel.config.putInt("ProtocolType", value as Int)
        // A protocol change restarts the processor and refreshes the home screen. The
        // manual-session and manual-cancel switches only refresh the home screen; the JOD switch
        // does neither.
        SerialProtocolChangedEvent().register()
        ParamUpdateRegistrable().register()
      }

      R.id.setting_item_baudrate -> { //设置波特率
        val idx = value as Int
        // An index outside BAUD_RATES, such as -1, is ignored and the stored rate stays unchanged.
        if (idx in 0 until ConfigViewModel.BAUD_RATES.size) {
          configViewModel.config.putString("BaudRate", ConfigViewModel.BAUD_RATES[idx])
        }
      }

      R.id.setting_item_enable_split -> { //设置传输数据是否分片
        configViewModel.config.putBoolean("EnableDataSplit", value as Boolean)
      }

      R.id.setting_item_split_len -> { //设置分片长度
        // toInt throws NumberFormatException for text that is not a decimal Int, for example
        // "3000000000", which exceeds Int.MAX_VALUE.
        configViewModel.config.putInt("SplitLength", (value as String).toInt())
      }

      R.id.setting_item_split_delay -> { //设置分片延时时间
        // Parsed the same way as SplitLength and stored with no range check.
        configViewModel.config.putInt("SplitDelay", (value as String).toInt())
      }

      R.id.setting_item_enable_exit_directly -> { //设置是否直接关闭应用
        configViewModel.config.putBoolean("EnableExitDirectly", value as Boolean)
      }

      R.id.setting_item_enable_manual_begin_session -> { //设置是否手动开始会话
        configViewModel.config.putBoolean("EnableManualBeginSession", value as Boolean)
        ParamUpdateRegistrable().register()
      }

      R.id.setting_item_enable_manual_cancel -> { //设置是否支持手动取消
        configViewModel.config.putBoolean(
          "EnableManualCancel",
          value as Boolean
        )
        ParamUpdateRegistrable().register()
      }

      R.id.setting_item_enable_convert_jod-> { //设置是否支持约旦转换
        configViewModel.config.putBoolean("EnableConvertJodAmt", value as Boolean)
      }
    }
  }

  override fun updateStringValue(id: Int, itemName: String) {
    // The when yields the screen to open; any other id returns early, so startFragment runs only
    // for the password and banner items.
    val fragment = when (id) {
      R.id.setting_item_change_pass -> { //修改管理员密码
        // The !! throws if no AdminPass is stored. The current password goes to the dialog, and
        // the new one is written back only through onModified.
        val adminPass = configViewModel.config.getString("AdminPass")!!
        PasswordDialog(R.string.change_admin_passwd, adminPass, InputRule.adminPass, object: PasswordDialog.PasswordModifiedListener {
          override fun onModified(newPasswd: String) {
            configViewModel.config.putString("AdminPass", newPasswd)
          }
        })
      }

      R.id.setting_item_banner_url -> {  //横幅广告配置
        BannerUrlFragment()
      }

      else -> {
        return
      }
    }
    startFragment(fragment)
  }
}
