/*
 * Binds the verses of a dua to RecyclerView rows, each row showing the Arabic text, optional
 * transliteration, second-language and English lines, and a line number, with sizes, padding and
 * visibility driven by the constructor's size codes and by TinyDB settings. run_init decides once,
 * on its first call from getItemCount or onBindViewHolder, whether the whole dua is joined into
 * one justified paragraph in a single row, and the item count and every binding branch depend on
 * that flag. In the Arabic text '=' and '÷' act as line-break markers, and a verse with three to
 * six '=' can become centred couplets when the screen is wide enough for the chosen font size. The
 * highlighted verse gets a background colour on its row, or a span inside the paragraph, which is
 * scrolled into view once the text is laid out; in dz_content mode the Arabic line is hidden and
 * the dua_dz line is shown and highlighted instead.
 */
package brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.Adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Layout
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import brimerex.salaat.R
import brimerex.salaat.data.db.entities.Verse
import brimerex.salaat.data.sharedprefrence.TinyDB

import kotlin.math.roundToInt

/**
 * Size codes run from 1 to 4 for the Arabic, transliteration, second-language and English lines;
 * any other value leaves that line's text size and padding untouched. dz_content switches to a
 * mode that hides the Arabic line and always shows the dua_dz line when a verse has it.
 */
class DuaListionAdapter(
    var context: Context, Dua_listion_List:
    List<Verse>, arabicFont: Int, english_transliteration:Int,
    dawat_Zaban_Translation:Int,english_Translation:Int, highlightedIndex:Int,var dz_content:Boolean,
    val onClick: () -> Unit) : RecyclerView.Adapter<DuaListionAdapter.ViewHolder>() {

    /**
     * Read on every bind and by run_init; run_init caches its decision, so a list swapped in after
     * the first getItemCount call is laid out with the earlier paragraph decision unless
     * haveDeterminedParagraphView is reset.
     */
    var Dua_listion_List = Dua_listion_List
    /**
     * Settings are read on each bind, so a changed setting shows on the next bind, apart from the
     * cached paragraph decision.
     */
    var tinyDB = TinyDB(context.applicationContext)
    /**
     * Null until the adapter is attached; while null the paragraph view skips its scroll to the
     * highlighted verse.
     */
    var mRecyclerView: RecyclerView? = null
    var arabicFont = arabicFont
    var english_transliteration = english_transliteration
    var Dawat_Zaban_Translation = dawat_Zaban_Translation
    var English_Translation = english_Translation
    /**
     * Index into Dua_listion_List of the verse to highlight; a value that matches no position
     * highlights nothing.
     */
    var highlightedIndex = highlightedIndex

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView)
        mRecyclerView = recyclerView
    }

    /**
     * Looks up the row's views once, on creation, so each bind only sets text, gravity, sizes and
     * visibility.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var item_dua_in_arabic: TextView = itemView.findViewById(R.id.item_dua_in_arabic)
        var item_dua_in_arabic_english_word: TextView =
            itemView.findViewById(R.id.item_dua_in_arabic_english_word)
        var item_dua_in_other_lang: TextView = itemView.findViewById(R.id.item_dua_in_other_lang)
        var item_dua_in_english: TextView = itemView.findViewById(R.id.item_dua_in_english)
        var item_dua_line_no: TextView = itemView.findViewById(R.id.item_dua_line_no)
        /**
         * Shown when the row has extra lines or breaks, and always in dz_content mode; the binding
         * never writes text to it.
         */
        var item_dua_view_1: View = itemView.findViewById(R.id.item_dua_view_1)
        var Dua_Listion_RL: RelativeLayout = itemView.findViewById(R.id.Dua_Listion_RL)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_dua_listion,
                parent,
                false
            )
        )
    }

    /**
     * Runs run_init first, so the paragraph decision exists before RecyclerView asks how many rows
     * to create; paragraph view collapses the whole list into one row.
     */
    override fun getItemCount(): Int {
        run_init()
        return if (paragraph_view) 1
        else Dua_listion_List.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        System.out.println("high: "+highlightedIndex)
        // A position beyond the list binds nothing.
        if(position<Dua_listion_List.size)
        {
            // Covers the case where binding runs before getItemCount; after the first call
            // run_init returns at once.
            run_init()
            // Screen width in dp: for example 1080 px at density 2.625 gives about 411 dp, which
            // fails the font-2 limit of 440 below, so such a verse falls through to plain line
            // breaks.
            val screenWidth = context.resources.displayMetrics.widthPixels/context.resources.displayMetrics.density
            // Set by any couplet branch so the other language lines below follow the same
            // centring.
            var alignCenter=false
            // Couplets below centre the Arabic; any other verse starts at its line's start, the right
            // edge for Arabic.
            holder.item_dua_in_arabic.gravity = Gravity.START
            // In dz_content mode the Arabic text is never set, since the Arabic line is hidden
            // further down.
            if(!dz_content)
            {
                // filter keeps only the '=' characters, so this length is the count of '='. Six
                // give seven parts, laid out as three lines of two halves joined by ' * ' and the
                // seventh part alone. Each width test lets font 1 through on any screen and
                // demands more than 440, 500 or 570 dp for fonts 2, 3 or 4.
                if (Dua_listion_List[position].dua_arabic!!.filter{it=='='}.toString().length == 6 &&
                            (screenWidth>570f || arabicFont!=4)
                            && (screenWidth>500f || arabicFont!=3)
                    && (screenWidth>440f || arabicFont!=2))
                {
                    // '÷' is dropped so it doesn't show inside the couplet.
                    val stringParts = Dua_listion_List[position].dua_arabic!!.replace("÷", "").split("=")
                    val modifiedString = stringParts[0].trim() + " * " + stringParts[1].trim() + "\n" +
                            stringParts[2].trim() + " * " + stringParts[3].trim() + "\n" +
                            stringParts[4].trim() + " * " + stringParts[5].trim() + "\n" +
                            stringParts[6].trim()

                    holder.item_dua_in_arabic.text = modifiedString
                    holder.item_dua_in_arabic.gravity = Gravity.CENTER_HORIZONTAL
                    alignCenter = true
                }
                else if (Dua_listion_List[position].dua_arabic!!.filter{it=='='}.toString().length == 3 &&
                        (screenWidth>570f || arabicFont!=4)
                        && (screenWidth>500f || arabicFont!=3)
                        && (screenWidth>430f || arabicFont!=2))
                {
                    val stringParts = Dua_listion_List[position].dua_arabic!!.replace("÷", "").split("=")
                    val modifiedString = stringParts[0].trim() + " * " + stringParts[1].trim() + "\n" +
                            stringParts[2].trim() + " * " + stringParts[3].trim()

                    holder.item_dua_in_arabic.text = modifiedString
                    holder.item_dua_in_arabic.gravity = Gravity.CENTER_HORIZONTAL
                    alignCenter = true
                }
                else if (Dua_listion_List[position].dua_arabic!!.filter{it=='='}.toString().length == 5 &&
                        (screenWidth>570f || arabicFont!=4)
                        && (screenWidth>500f || arabicFont!=3)
                        && (screenWidth>440f || arabicFont!=2))
                {
                    val stringParts = Dua_listion_List[position].dua_arabic!!.replace("÷", "").split("=")
                    val modifiedString = stringParts[0].trim() + " * " + stringParts[1].trim() + " * "+stringParts[2].trim() + "\n" +
                            stringParts[3].trim() + " * " + stringParts[4].trim() + " * "+stringParts[5].trim()

                    holder.item_dua_in_arabic.text = modifiedString
                    holder.item_dua_in_arabic.gravity = Gravity.CENTER_HORIZONTAL
                    alignCenter = true
                }
                else if (Dua_listion_List[position].dua_arabic!!.filter{it=='='}.toString().length == 4 &&
                        (screenWidth>570f || arabicFont!=4)
                        && (screenWidth>500f || arabicFont!=3)
                        && (screenWidth > 440f || arabicFont != 2)) {
                    val stringParts = Dua_listion_List[position].dua_arabic!!.replace("÷","").split("=")
                    val modifiedString = stringParts[0].trim() + " * " + stringParts[1].trim() + "\n" +
                            stringParts[2].trim() + " * " + stringParts[3].trim()+ "\n" + stringParts[4].trim()

                    holder.item_dua_in_arabic.text = modifiedString
                    holder.item_dua_in_arabic.gravity = Gravity.CENTER_HORIZONTAL
                    alignCenter = true
                }
                else if(paragraph_view)
                {
                    // Paragraph view has a single row, so position 0 carries the whole dua.
                    if (position == 0)
                    {
                        // spannedTxt collects the HTML for all verses; highlightSpan keeps the
                        // highlighted verse's text so the code below knows whether one was found.
                        var spannedTxt=""
                        var highlightSpan =""



                        for (i in 0 until Dua_listion_List.size)
                        {
                            if (i == highlightedIndex)
                            {
                                // On API N and later the highlighted verse is wrapped in a
                                // background-colour span and bracketed by U+061C characters, which
                                // the scroll code below counts to find that verse's lines.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                {
                                    spannedTxt+="<span style=\"background-color: #CCDCD9\">"+
                                            '\u061C'
                                }
                                highlightSpan = Dua_listion_List[i].dua_arabic!!.replace("÷","<br>")

                            }
                            // '÷' becomes an HTML line break, since the joined text is parsed as
                            // HTML below.
                            spannedTxt += Dua_listion_List[i].dua_arabic!!.replace("÷","<br>")
                            if(Dua_listion_List[i].dua_arabic!!.length>2 && '۝' == Dua_listion_List[i].dua_arabic!!.dropLast(1).last() && i!=Dua_listion_List.size-1)
                            {
                                spannedTxt+=" "
                            }
                            if (i == highlightedIndex)
                            {
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                {
                                    spannedTxt += '\u061C' + "</span>"
                                }
                            }
                        }

                        // Parses the joined markup, turning the span into a background colour and
                        // each <br> into a line break.
                        val modifiedString = Html.fromHtml(spannedTxt)

                        // Empty when no verse matched highlightedIndex; then the text is set
                        // without any scrolling.
                        if (highlightSpan!="")
                        {
                            holder.item_dua_in_arabic.text = modifiedString
                            if (mRecyclerView!=null)
                            {
                                // Once laid out, scroll so that the highlighted verse (between the two
                                // \u061C markers) becomes visible
                                holder.item_dua_in_arabic.post {
                                    // Read inside the posted block because layout and lineCount
                                    // only match the new text after a layout pass.
                                    val layout: Layout = holder.item_dua_in_arabic.layout
                                    val fullText =holder.item_dua_in_arabic.text.toString()

                                    var yPosSpannedText=0
                                    var endLineNo = 0

                                    var lines: Int
                                    var previousIndex = 0
                                    var bothOnTheSamePageFlag = 0
                                    var yPosFoundFlag = 0
                                    // Walks the laid-out lines, slicing each line's text from the
                                    // previous line end to this line's end, and counts the U+061C
                                    // markers on it.
                                    for(lineNo in 0 until holder.item_dua_in_arabic.lineCount)
                                    {
                                        val spannedLine = fullText.substring(previousIndex, layout.getLineEnd(lineNo))
                                        previousIndex = layout.getLineEnd(lineNo)

                                        lines = 0
                                        for (char in spannedLine)
                                        {
                                            if (char == '\u061C')
                                            {
                                                lines++
                                            }
                                        }

                                        // Both markers on one line: the verse starts and ends
                                        // there.
                                        if (lines == 2)
                                        {
                                            yPosFoundFlag = 1
                                            bothOnTheSamePageFlag = 1
                                            yPosSpannedText = lineNo
                                            endLineNo = lineNo
                                            break
                                        }
                                        else if (lines == 1)
                                        {
                                            // A second single marker closes the verse, so this
                                            // line becomes the end line.
                                            if(yPosFoundFlag == 1)
                                            {
                                                bothOnTheSamePageFlag = 1
                                                endLineNo = lineNo
                                                break
                                            }
                                            else
                                            {
                                                // First marker found: the verse starts on this line;
                                                // the walk goes on to find the end.
                                                yPosSpannedText = lineNo
                                                yPosFoundFlag = 1
                                            }
                                        }
                                    }

                                    // Scrolls only when both ends of the verse were found.
                                    if (yPosFoundFlag == 1 && bothOnTheSamePageFlag == 1)
                                    {
                                        System.out.println("--------------")

                                        System.out.println(yPosSpannedText.toString())
                                        System.out.println(endLineNo.toString())
                                        System.out.println(holder.item_dua_in_arabic.lineCount.toString())
                                        System.out.println(mRecyclerView?.height.toString())
                                        System.out.println(holder.item_dua_in_arabic.height.toString())
                                        System.out.println(mRecyclerView?.computeVerticalScrollOffset().toString())

                                        val f = (endLineNo + 1f) / holder.item_dua_in_arabic.lineCount.toFloat()
                                        val v = (mRecyclerView!!.computeVerticalScrollOffset().toFloat() + mRecyclerView!!.height.toFloat()) / holder.item_dua_in_arabic.height.toFloat()

                                        // Nothing scrolls when the verse already ends inside the
                                        // visible area.
                                        if (f > v)
                                        {
                                            // Line height is taken as text height divided by line
                                            // count, so the start line's top is estimated
                                            // proportionally; in the example a start line of 24
                                            // gives 24 / 40 × 2000 = 1200 px, and scrolling by
                                            // 1200 minus the offset of 0 brings that line to the
                                            // top.
                                            val f1 = (yPosSpannedText.toFloat() / holder.item_dua_in_arabic.lineCount.toFloat()) * holder.item_dua_in_arabic.height.toFloat()
                                            val f2 = f1 - mRecyclerView!!.computeVerticalScrollOffset()
                                            System.out.println(f2.toInt())
                                            mRecyclerView?.smoothScrollBy(0, f2.toInt())
                                        }
                                    }

                                }
                            }
                        }
                        else
                        {
                            holder.item_dua_in_arabic.text = modifiedString
                        }
                        // Inter-word justification needs API O, the same level run_init requires
                        // before turning paragraph view on.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            holder.item_dua_in_arabic.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
                            holder.item_dua_in_arabic.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
                        }
                    }
                    else
                    {
                        // Only position 0 exists in paragraph view, since getItemCount returns 1;
                        // any other position would show no Arabic.
                        holder.item_dua_in_arabic.visibility = View.GONE
                    }
                }
                else if (Dua_listion_List[position].dua_arabic!!.first()=='÷' || Dua_listion_List[position].dua_arabic!!.last()=='÷')
                {
                    // Text containing <u> is parsed as HTML, so its breaks must be <br>; otherwise
                    // plain newlines are used.
                    if (Dua_listion_List[position].dua_arabic!!.contains("<u>")) {
                        holder.item_dua_in_arabic.text = Html.fromHtml(Dua_listion_List[position].dua_arabic!!.replace("=","<br>").replace("÷",""))
                    } else {
                        holder.item_dua_in_arabic.text = Dua_listion_List[position].dua_arabic!!.replace("=", "\n").replace("÷","")
                    }
                }
                else {
                    // Otherwise '÷' marks a line break just like '='.
                    if (Dua_listion_List[position].dua_arabic!!.contains("<u>")) {
                        holder.item_dua_in_arabic.text = Html.fromHtml(Dua_listion_List[position].dua_arabic!!.replace("=","<br>").replace("÷","<br>"))
                    } else {
                        holder.item_dua_in_arabic.text = Dua_listion_List[position].dua_arabic!!.replace("=","\n").replace("÷", "\n")
                    }
                }
            }

            // Each extra line turns '=' into a newline. A null field leaves the recycled text in
            // place, but the visibility checks below hide that line.
            if(Dua_listion_List[position].dua_english_transliteration!=null)
            {
                holder.item_dua_in_arabic_english_word.text=(Dua_listion_List[position].dua_english_transliteration!!.replace("=","\n"))
                holder.item_dua_in_arabic_english_word.gravity = if(alignCenter) Gravity.CENTER_HORIZONTAL else Gravity.START
            }
            if(Dua_listion_List[position].dua_dz!=null)
            {
                holder.item_dua_in_other_lang.text=(Dua_listion_List[position].dua_dz!!.replace("=","\n"))
                holder.item_dua_in_other_lang.gravity = if(alignCenter) Gravity.CENTER_HORIZONTAL else Gravity.START
            }
            if(Dua_listion_List[position].dua_english!=null)
            {
                holder.item_dua_in_english.text=(Dua_listion_List[position].dua_english!!.replace("=","\n"))
                holder.item_dua_in_english.gravity = if(alignCenter) Gravity.CENTER_HORIZONTAL else Gravity.START
            }
            // Setting 1 shows the number in Arabic-Indic digits with the amiri_regular font at 20
            // dp; any other value shows Western digits in futura_medium at 15 dp.
            if (tinyDB.getInt("line_no")==1)
            {
                // For example position 11 gives "12", shown as "١٢".
                holder.item_dua_line_no.text =
                    convertEnglishToArabicNumbersReplace((position+1).toString())


                val font = ResourcesCompat.getFont(context, R.font.amiri_regular)!!
                holder.item_dua_line_no.typeface = font
                holder.item_dua_line_no.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
            }
            else
            {


                holder.item_dua_line_no.text = (position+1).toString()

                val font = ResourcesCompat.getFont(context, R.font.futura_medium)!!

                // Set the typeface to the TextView
                holder.item_dua_line_no.typeface = font

                holder.item_dua_line_no.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
            }

            // Paragraph view highlights through its span, so the row background is used only in
            // row mode; dz_content always gets here in row mode, because run_init never turns on
            // paragraph view with dz_content set.
            if(position==highlightedIndex && (!paragraph_view || dz_content))
            {
                if(dz_content)
                {
                    holder.item_dua_in_other_lang.setBackgroundColor(ContextCompat.getColor(context, R.color.light_green));
                }
                else
                {
                    holder.item_dua_in_arabic.setBackgroundColor(ContextCompat.getColor(context, R.color.light_green));
                }
            }
            else
            {
                // Resetting the colour is needed because rows are recycled; without it a reused
                // row would keep an earlier highlight.
                if(dz_content)
                {
                    holder.item_dua_in_other_lang.setBackgroundColor(ContextCompat.getColor(context, R.color.dua_reader_background));
                }
                else
                {
                    holder.item_dua_in_arabic.setBackgroundColor(ContextCompat.getColor(context, R.color.dua_reader_background));
                }
            }

            // dp-to-pixel factor for all padding and spacing below.
            val scale: Float = context.resources.displayMetrics.density

            // -8 dp pulls the Arabic line up toward the row's top; at density 2.75 this is -22 px.
            val commonPadding: Int = (-8 * scale).roundToInt()

            var arabicPadding: Int = commonPadding

            holder.item_dua_view_1.visibility = View.GONE

            // Any '=' in the verse, any extra line this verse shows, or shown line numbers turn on
            // the divider and remove the negative top padding of the Arabic line.
            if(Dua_listion_List[position].dua_arabic!!.indexOf("=")>-1
                || (tinyDB.getInt("Second_Lang_Selection")==2 && Dua_listion_List[position].dua_english_transliteration!=null)
                || (tinyDB.getInt("Third_Lang_Selection")==2 && Dua_listion_List[position].dua_dz!=null)
                || (tinyDB.getInt("Forth_Lang_Selection")==2 && Dua_listion_List[position].dua_english!=null)
                || tinyDB.getInt("line_no_Selection")==2)
            {
                // Paragraph view shows no divider.
                if(!paragraph_view)
                {
                    holder.item_dua_view_1.visibility = View.VISIBLE

                }
                arabicPadding =0
            }

            // dz_content hides the Arabic line and always shows the divider.
            if (dz_content)
            {
                holder.item_dua_in_arabic.visibility = View.GONE
                holder.item_dua_view_1.visibility = View.VISIBLE


            }
            else
            {
                // Makes the Arabic line visible again in case this row was hidden on an earlier
                // bind.
                if(!paragraph_view || (paragraph_view && position == 0))
                {
                    holder.item_dua_in_arabic.visibility = View.VISIBLE
                }

            }


            // Each line is hidden again when this verse lacks it, so a recycled row shows none of
            // the previous verse's lines.
            if(tinyDB.getInt("Second_Lang_Selection")==2 && Dua_listion_List[position].dua_english_transliteration!=null)
            {
                holder.item_dua_in_arabic_english_word.visibility = View.VISIBLE
            }
            else holder.item_dua_in_arabic_english_word.visibility = View.GONE
            // The second-language line also shows in dz_content mode whatever the setting,
            // provided the verse has it.
            if((tinyDB.getInt("Third_Lang_Selection")==2 || dz_content) && Dua_listion_List[position].dua_dz!=null)
            {
                holder.item_dua_in_other_lang.visibility = View.VISIBLE
            }
            else holder.item_dua_in_other_lang.visibility = View.GONE
            if(tinyDB.getInt("Forth_Lang_Selection")==2 && Dua_listion_List[position].dua_english!=null)
            {
                holder.item_dua_in_english.visibility = View.VISIBLE
            }
            else holder.item_dua_in_english.visibility = View.GONE
            if(tinyDB.getInt("line_no_Selection")==2)
            {
                holder.item_dua_line_no.visibility = View.VISIBLE
            }

            // 8 dp of extra line spacing for the Arabic line; size codes 1 to 4 map to 20, 24, 28
            // and 32 dp, each with a bottom padding from -2 down to -5 dp.
            holder.item_dua_in_arabic.setLineSpacing(8*scale, 1f)
            when(arabicFont)
            {
                1->{
                    holder.item_dua_in_arabic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                    holder.item_dua_in_arabic.setPadding((16 * scale).roundToInt(), arabicPadding, (16 * scale).roundToInt(), (-2 * scale).roundToInt())
                }
                2 ->{
                    holder.item_dua_in_arabic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
                    holder.item_dua_in_arabic.setPadding((16 * scale).roundToInt(), arabicPadding, (16 * scale).roundToInt(), (-3 * scale).roundToInt())
                }
                3 ->{
                    holder.item_dua_in_arabic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f)
                    holder.item_dua_in_arabic.setPadding((16 * scale).roundToInt(), arabicPadding, (16 * scale).roundToInt(), (-4 * scale).roundToInt())
                }
                4 ->{
                    holder.item_dua_in_arabic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f)
                    holder.item_dua_in_arabic.setPadding((16 * scale).roundToInt(), arabicPadding, (16 * scale).roundToInt(), (-5 * scale).roundToInt())
                }
            }

            // Transliteration: codes 1 to 4 give 18, 20, 24 and 26 dp, with top padding growing
            // from 20 to 36 dp to separate it from the line above.
            holder.item_dua_in_arabic_english_word.setLineSpacing(27 * scale, 0f)
            when (english_transliteration) {
                1->{
                    holder.item_dua_in_arabic_english_word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
                    holder.item_dua_in_arabic_english_word.setPadding((16 * scale).roundToInt(), (20 * scale).roundToInt(), (16 * scale).roundToInt(), 0)
                }
                2 ->{
                    holder.item_dua_in_arabic_english_word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                    holder.item_dua_in_arabic_english_word.setPadding((16 * scale).roundToInt(), (26 * scale).roundToInt(), (16 * scale).roundToInt(), 0)
                }
                3 ->{
                    holder.item_dua_in_arabic_english_word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
                    holder.item_dua_in_arabic_english_word.setPadding((16 * scale).roundToInt(), (32 * scale).roundToInt(), (16 * scale).roundToInt(), 0)
                }
                4 ->{
                    holder.item_dua_in_arabic_english_word.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.0f)
                    holder.item_dua_in_arabic_english_word.setPadding((16 * scale).roundToInt(), (36 * scale).roundToInt(), (16 * scale).roundToInt(), 0)
                }
            }

            // In dz_content mode this line takes the Arabic line's place, so it gets the Arabic
            // sizes and the -8 dp top padding.
            if(dz_content)
            {
                when (Dawat_Zaban_Translation) {
                    1->{
                        holder.item_dua_in_other_lang.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                        holder.item_dua_in_other_lang.setPadding((16 * scale).roundToInt(), commonPadding, (16 * scale).roundToInt(), (-2 * scale).roundToInt())
                    }
                    2 ->{
                        holder.item_dua_in_other_lang.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
                        holder.item_dua_in_other_lang.setPadding((16 * scale).roundToInt(), commonPadding, (16 * scale).roundToInt(), (-3 * scale).roundToInt())
                    }
                    3 ->{
                        holder.item_dua_in_other_lang.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f)
                        holder.item_dua_in_other_lang.setPadding((16 * scale).roundToInt(), commonPadding, (16 * scale).roundToInt(), (-4 * scale).roundToInt())
                    }
                    4 ->{
                        holder.item_dua_in_other_lang.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f)
                        holder.item_dua_in_other_lang.setPadding((16 * scale).roundToInt(), commonPadding, (16 * scale).roundToInt(), (-5 * scale).roundToInt())
                    }
                }
            }
            else
            {
                // Alongside the Arabic, top padding grows from 12 to 24 dp and bottom padding goes
                // from -8 to -14 dp as the size code rises.
                when (Dawat_Zaban_Translation) {
                    1->{
                        holder.item_dua_in_other_lang.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                        holder.item_dua_in_other_lang.setPadding((16 * scale).roundToInt(), (12 * scale).roundToInt(), (16 * scale).roundToInt(), commonPadding)
                    }
                    2 ->{
                        holder.item_dua_in_other_lang.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
                        holder.item_dua_in_other_lang.setPadding((16 * scale).roundToInt(), (16 * scale).roundToInt(), (16 * scale).roundToInt(), (-10 * scale).roundToInt())
                    }
                    3 ->{
                        holder.item_dua_in_other_lang.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f)
                        holder.item_dua_in_other_lang.setPadding((16 * scale).roundToInt(), (20 * scale).roundToInt(), (16 * scale).roundToInt(), (-12 * scale).roundToInt())
                    }
                    4 ->{
                        holder.item_dua_in_other_lang.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32.0f)
                        holder.item_dua_in_other_lang.setPadding((16 * scale).roundToInt(), (24 * scale).roundToInt(), (16 * scale).roundToInt(), (-14 * scale).roundToInt())
                    }
                }
            }

            // English uses the transliteration sizes and top paddings, with 18 dp on the right
            // instead of 16.
            holder.item_dua_in_english.setLineSpacing(27 * scale, 0f)
            when (English_Translation) {
                1->{
                    holder.item_dua_in_english.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
                    holder.item_dua_in_english.setPadding((16 * scale).roundToInt(), (20 * scale).roundToInt(), (18 * scale).roundToInt(), 0)
                }
                2 ->{
                    holder.item_dua_in_english.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f)
                    holder.item_dua_in_english.setPadding((16 * scale).roundToInt(), (26 * scale).roundToInt(), (18 * scale).roundToInt(), 0)
                }
                3 ->{
                    holder.item_dua_in_english.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f)
                    holder.item_dua_in_english.setPadding((16 * scale).roundToInt(), (32 * scale).roundToInt(), (18 * scale).roundToInt(), 0)
                }
                4 ->{
                    holder.item_dua_in_english.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.0f)
                    holder.item_dua_in_english.setPadding((16 * scale).roundToInt(), (36 * scale).roundToInt(), (18 * scale).roundToInt(), 0)
                }
            }
        }
    }

    /**
     * Swaps each ASCII digit for the Arabic-Indic digit at the same index and leaves other
     * characters as they are; for example "105" becomes "١٠٥".
     */
    fun convertEnglishToArabicNumbersReplace(input: String): String
    {
        var arabicNumber: String = input
        val englishDigits = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
        val arabicDigits = listOf('٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩')

        for (i in englishDigits.indices)
        {
            arabicNumber = arabicNumber.replace(englishDigits[i].toString(), arabicDigits[i].toString())
        }

        return arabicNumber
    }

    /**
     * Set on the first run_init call so the paragraph decision is made only once.
     */
    var haveDeterminedParagraphView = false
    /**
     * True when all verses share one row as a paragraph; read by getItemCount and
     * onBindViewHolder.
     */
    var paragraph_view = false


    /**
     * Decides once whether the whole dua is shown as a single paragraph.
     */
    fun run_init()
    {
        // Paragraph view needs more than one verse, none of the first verse's extra lines shown,
        // dz_content off, API O or later, line numbers hidden and no '=' in any verse; every
        // failed check leaves it false. The optional lines are checked on the first verse only.
        if (!haveDeterminedParagraphView)
        {
            haveDeterminedParagraphView = true
            if (Dua_listion_List.size > 1)
            {
                if (tinyDB.getInt("Second_Lang_Selection") != 2 || Dua_listion_List[0].dua_english_transliteration==null) {
                    if (tinyDB.getInt("Third_Lang_Selection") != 2 || Dua_listion_List[0].dua_dz==null) {
                        if (!dz_content) {
                            if (tinyDB.getInt("Forth_Lang_Selection") != 2 || Dua_listion_List[0].dua_english==null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                    {
                                        if (tinyDB.getInt("line_no_Selection")!=2)
                                        {
                                            // Counts verses containing '=', which need their own
                                            // line breaks; a single one keeps row mode.
                                            var Arabic_no_txt_count = 0
                                            for (text in Dua_listion_List) {
                                                if (text.dua_arabic!!.contains("=")) {
                                                    Arabic_no_txt_count++
                                                }
                                            }
                                            paragraph_view = if (Arabic_no_txt_count == 0) {
                                                true
                                            } else false
                                        }
                                        else
                                        {
                                            paragraph_view = false
                                        }
                                    } else paragraph_view = false
                                } else paragraph_view = false
                            } else paragraph_view = false
                        } else paragraph_view = false
                    } else paragraph_view = false
                } else paragraph_view = false
            } else paragraph_view = false
        }
    }
}
