/*
 * Asks fetchRemote for a non-empty URL and, when one comes back, appends it and refreshes the
 * adapter.
 */
package app.ui.fragment

import app.ui.validation.InputRule

suspend fun BannerUrlFragment.addBanner() {
    val url = fetchRemote("Add Banner", "", InputRule.notEmpty, -1L)
    url?.let {
        dataList.add(it)
        adapter.updateItems(dataList)
    }
}
