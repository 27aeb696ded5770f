/*
 * Shows a list of help topics read from a raw XML resource. When a row is tapped, it opens the
 * matching bundled HTML page for the device language in a web view. onCreate wires the title bar
 * and list in setupViews, then setupList gives the lazily built mData to HelpListAdapter. The
 * click handler reads the same mData, so row positions and list indices match. getUniHelpItems
 * parses the XML with SAX listeners that fill one shared mutable item, then adds and removes
 * entries by OEM feature flags.
 */
package com.mm.android.direct.gdmssphone.setting

import android.content.Intent
import android.os.Bundle
import android.sax.RootElement
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.cloud.nosaas.oem.OEMMoudle
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.commonmodule.utility.InputValidator
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity
import com.mm.android.direct.gdmsspad.R
import com.mm.android.direct.more.CommonWebViewActivity
import com.mm.android.direct.more.WebViewActivity

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.listtree_fragment.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemClick
import org.jetbrains.anko.startActivity

class UniHelpListActivity : BaseActivity() {
    /**
     * Chosen over feedbackUrl by both feedback controls whenever the default locale's language
     * code is zh.
     */
    private var feedbackUrlCn = "https://feedback.example/feedback/feedback.jsp?lang=cn"
    private var feedbackUrl = "https://feedback.example/feedback/feedback.jsp"


    /**
     * One help row. id is checked against the available ids and OEM filters, titleID is a string
     * resource shown as row text and page title, and helpFileName is appended to the language
     * folder. Being a data class, copy and equality (used by removeAll) cover all three fields.
     */
    data class HelpListItem(var id: String="", var titleID: Int=0, var helpFileName: String="") {
        override fun toString(): String{
           return "HelpListItem(id=$id, titleID=$titleID, helpFileName=$helpFileName)"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.listtree_fragment)

        setupViews()
        setupList()
    }

    private fun setupViews() {
        this.title_center.setText(R.string.fun_help)

        val back = this.title_left_image
        back.backgroundResource = R.drawable.title_back_btn_s
        // Calling finish and then overriding the transition makes this exit play the back
        // animation instead of the default one.
        back.onClick {
            finish()
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
        }

        val feedback = this.title_right_image
        feedback.backgroundResource = R.drawable.common_nav_feedback
        // Passes the URL and the title resource id as extras to WebViewActivity through Anko's
        // startActivity.
        feedback.onClick {
            val localLanguage = Locale.getDefault().language
            val url = if (localLanguage == "zh") feedbackUrlCn else feedbackUrl
            val params: Array<Pair<String, Any?>> = arrayOf("URL" to url, "title_center" to R.string.setting_feedback)
            startActivity<WebViewActivity>(*params)
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
        }

        val feedbackRight = this.title_right_text
        feedbackRight.visibility = View.VISIBLE
        feedbackRight.setText(getString(R.string.setting_feedback))
        // The text control opens the same URL in CommonWebViewActivity with isFeedBack set,
        // started for a result under request code 1.
        feedbackRight.onClick {
            val localLanguage = Locale.getDefault().language
            val url = if (localLanguage == "zh") feedbackUrlCn else feedbackUrl
            val intent = Intent()
            intent.putExtra("URL", url)
            intent.putExtra("title_center", R.string.setting_feedback)
            intent.putExtra("isFeedBack", true)
            intent.setClass(feedbackRight.getContext(), CommonWebViewActivity::class.java)
            startActivityForResult(intent, 1)
        }


        val lv = this.list
        lv.backgroundResource = R.color.color_common_all_page_bg
        // Only the position i is used, as an index into mData, the same list the adapter displays.
        lv.onItemClick { _, _, i, _ ->
            LogHelper.d("blue", "i = $i", null)

            LogHelper.d("blue", "country = ${Locale.getDefault().language}", null)
            // Maps the language code to a per-language help folder. Some suffixes differ from the
            // code (es uses html-sp, nl uses html-du), and any unlisted language falls back to
            // html-en.
            val prefix: String = Locale.getDefault().language.let {
                l -> when(l) {
                        "bg" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-bg/" else "file:///android_asset/help/html-bg/"
                        "fr" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-fr/" else "file:///android_asset/help/html-fr/"
                        "de" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-de/" else "file:///android_asset/help/html-de/"
                        "it" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-it/" else "file:///android_asset/help/html-it/"
                        "es" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-sp/" else "file:///android_asset/help/html-sp/"
                        "zh" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-zh/" else "file:///android_asset/help/html-zh/"
                        "hu" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-hu/" else "file:///android_asset/help/html-hu/"
                        "pl" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-pl/" else "file:///android_asset/help/html-pl/"
                        "ja" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-ja/" else "file:///android_asset/help/html-ja/"
                        "vi" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-vi/" else "file:///android_asset/help/html-vi/"
                        "nl" -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-du/" else "file:///android_asset/help/html-du/"
                        else -> if ("EasyViewerLite" == "Pad" || "EasyViewerPlus" == "Pad") "file:///android_asset/help_easyview/html-en/" else "file:///android_asset/help/html-en/"
                    }
            }
            val helpTitle: Int = mData[i].titleID
            // For example, with language fr and helpFileName help_FAQ.html, the URL ends in
            // html-fr/help_FAQ.html.
            val helpUrl: String = prefix + mData[i].helpFileName  // file:///android_asset/help/html-xx/help_xx.html
            val params: Array<Pair<String, Any?>> = arrayOf("URL" to helpUrl, "title_center" to helpTitle)
            startActivity<WebViewActivity>(*params)
            overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
        }
    }

    private fun setupList() {
        this.list.adapter = HelpListAdapter(mData, this.layoutInflater)
    }

    private fun getUniHelpItems(): List<HelpListItem> {
        val helpList = ArrayList<HelpListItem>()
        // All listeners below share this one mutable item. Child text listeners set its fields,
        // and the end of each item element stores a copy, so later items do not overwrite entries
        // already listed.
        var anItem = HelpListItem()

        // parse xml to helpList
        val availableIds: Array<String>? = InputValidator.getAvailableIds(baseContext)

        val root = RootElement("items")
        val item = root.getChild("item")
        // If availableIds is null, the whole check inside let is skipped and no XML item is kept,
        // not even ids -1 to -5.
        item.setEndElementListener {
            availableIds?.let { ids ->
                var available = false
                // ids -1 to -5 are always listed, the others only when available
                if (anItem.id == "-1" || anItem.id == "-2" || anItem.id == "-3" || anItem.id == "-4" || anItem.id == "-5") {
                    available = true
                } else {
                    // Linear search for an exact string match of the item's id among the available
                    // ids.
                    for (id in ids) {
                        if (id == anItem.id) {
                            available = true
                            break
                        }
                    }
                }

                if (available) {
                    helpList.add(anItem.copy())  // add to the list
                }

            }
        }

        // No default type is passed, so the title text must name the resource with its type, as in
        // string/name; an unknown name yields 0.
        item.getChild("title").setEndTextElementListener { s ->
            anItem.titleID = this.resources.getIdentifier(s, null, this.baseContext.packageName)
        }
        item.getChild("id").setEndTextElementListener { s ->
            anItem.id = s
        }
        item.getChild("htmlFile").setEndTextElementListener { s ->
            anItem.helpFileName = s
        }

        try {
            // The SAX listeners fire during this call, so helpList holds the parsed items when it
            // returns. Any read or parse failure is rethrown unchecked from the first mData access
            // in onCreate.
            Xml.parse(resources.openRawResource(R.raw.help_listitems), Xml.Encoding.UTF_8, root.contentHandler)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

        // add items extra
        if (OEMMoudle.instance().isEnableDoorAlarm()) {
            // Entries added after parsing are not checked against availableIds, only against the
            // OEM door-alarm flag.
            helpList.add(HelpListItem("8", R.string.mian_menu_door, "help_Door.html"))
            helpList.add(HelpListItem("9", R.string.fun_alarm_box, "help_Alarm.html"))
        }

        // The FAQ entry is appended whatever the flags are.
        helpList.add(HelpListItem("10", R.string.faq_text, "help_FAQ.html"))

        // remove cloud account and cloud storage items when they are not needed
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            // Matches are collected first and removed afterwards, because removing from helpList
            // inside the for loop would throw ConcurrentModificationException. Without cloud
            // accounts, both -4 and -3 go.
            val listCloudInfo = ArrayList<HelpListItem>()
            for (h in helpList) {
                if (h.id == "-4" || h.id == "-3")
                    listCloudInfo.add(h)
            }
            helpList.removeAll(listCloudInfo)
        }
        if (!OEMMoudle.instance().isNeedCloudStorage()) {
            // Drops -3 when cloud storage is off. If the account check already removed it, this
            // pass finds nothing.
            val listCloudInfo = ArrayList<HelpListItem>()
            for (h in helpList) {
                if (h.id == "-3")
                    listCloudInfo.add(h)
            }
            helpList.removeAll(listCloudInfo)
        }

        return helpList
    }

    /**
     * Built on first access, which is setupList in onCreate. Both the adapter and the click
     * handler then use this one list.
     */
    private val mData: List<HelpListItem> by lazy { getUniHelpItems() }

    /**
     * Shows each HelpListItem as a device_item row with its id, title text and a next arrow, and
     * hides the icon.
     */
    class HelpListAdapter(mData: List<HelpListItem>, mInflater: LayoutInflater) : BaseAdapter() {
        private var mInflater = mInflater
        private var mData = mData

        override fun getView(i: Int, convertView: View?, parent: ViewGroup?): View {
            // Inflates a new row on every call without using convertView, with no parent, so the
            // row gets no layout params from the list.
            val contentView = mInflater.inflate(R.layout.device_item, null)
            val anItem = mData[i]

            val deviceItemId = contentView.findViewById<TextView>(R.id.device_item_id)
            val deviceItemDesc = contentView.findViewById<TextView>(R.id.device_item_desc)
            val deviceIcon = contentView.findViewById<ImageView>(R.id.device_icon)
            val deviceArrow = contentView.findViewById<ImageView>(R.id.device_arrow)
            val divider = contentView.findViewById<View>(R.id.line)

            contentView.backgroundResource = R.color.color_common_all_list_bg_n
            deviceArrow.backgroundResource = R.drawable.common_body_next_n
            divider.visibility = View.VISIBLE

            deviceItemId.text = anItem.id
            // titleID is used as a string resource id here; a value of 0 from an unresolved title
            // would make setText throw Resources.NotFoundException.
            deviceItemDesc.setText(anItem.titleID)
            deviceIcon.visibility = View.GONE
            deviceArrow.visibility = View.VISIBLE

            return contentView
        }

        override fun getItem(i: Int): Any {
            return mData[i]
        }

        /**
         * The position serves as the row id, which matches the index the click handler uses.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getCount(): Int {
            return mData.size
        }
    }

}
