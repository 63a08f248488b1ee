/*
 * Asks for a replacement for the URL at index, prefilled with the current one; a null result keeps
 * the entry, but the adapter is refreshed either way.
 */
package app.ui.fragment

import app.ui.validation.InputRule

suspend fun BannerUrlFragment.modifyBanner(index: Int) {
    val url = fetchRemote("Modify URL", dataList[index], InputRule.notEmpty, -1L)
    url?.let {
        dataList[index] = it
    }
    adapter.updateItems(dataList)
}
