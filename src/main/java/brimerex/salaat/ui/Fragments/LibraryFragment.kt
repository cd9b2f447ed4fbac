/*
 * Shows a library of duas as a flat RecyclerView list that behaves like a tree, plus a separate
 * ListView for text search. initAdapter loads all duas and sections through the view model, fills
 * three parallel row lists (English title, Arabic title, level code) with the top-level sections,
 * and fills maps keyed by section title with each section's dua titles, ids and subsections.
 * onListClick expands and collapses rows by inserting or removing entries in all three lists at
 * once, then rebuilds the adapter. Tapping a dua row starts DuaActivity. A flag stored in TinyDB
 * chooses which title list the adapter and the search results show.
 */
package brimerex.salaat.ui.Fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SearchView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint

import brimerex.salaat.R
import brimerex.salaat.data.db.entities.Dua
import brimerex.salaat.data.db.entities.DuaSection
import brimerex.salaat.data.sharedprefrence.TinyDB
import brimerex.salaat.data.viewmodels.DoaViewModel
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.ExpandableListAdapter
import brimerex.salaat.ui.Fragments.HomeFragment.Adapters.ListAdapterForSearch
import brimerex.salaat.ui.Fragments.HomeFragment.DuaActivity.DuaActivity
import brimerex.salaat.ui.Fragments.HomeFragment.HomeFragment
import brimerex.salaat.ui.MainActivity

import java.util.Locale

import kotlinx.coroutines.launch

@AndroidEntryPoint
class LibraryFragment : Hilt_LibraryFragment() {
    /**
     * Scoped to this fragment, so each fragment instance gets its own view model instance.
     */
    private val doaViewModel: DoaViewModel by viewModels()

    private lateinit var parent: MainActivity

    private lateinit var language_selection_img: ImageView

    private lateinit var home_dua_bookmark_btn: ImageView
    private lateinit var library_expand_able_list: RecyclerView
    private lateinit var search_bar: SearchView
    private lateinit var search_results: ListView

    private lateinit var library_body: RelativeLayout

    /**
     * true shows English titles and false shows Arabic titles; the value is saved under
     * "LibraryLanguage" each time the user toggles it.
     */
    private var flag_language = true


    /**
     * Visible rows in display order, in English; this list, the Arabic list and the level list
     * must keep the same length and stay aligned index by index, so every insert and remove
     * touches all three.
     */
    lateinit var parent_section_englist_title_list: ArrayList<String>
    lateinit var parent_section_englist_title_list_arabic: ArrayList<String>
    /**
     * Level codes per row: 1 collapsed section, 10 expanded section, 2 collapsed subsection, 20
     * expanded subsection, 3 dua of a section, 30 dua of a subsection.
     */
    lateinit var parent_section_englist_title_list_level: ArrayList<Int>

    /**
     * These four maps are keyed by a section's full English title, including "Parent:Child" titles
     * of subsections; onListClick looks rows up here by their English text.
     */
    lateinit var map_Collection: HashMap<String, ArrayList<String>>
    lateinit var map_Collection_arabic: HashMap<String, ArrayList<String>>
    lateinit var map_Collection_id: HashMap<String, ArrayList<Int>>
    /**
     * Only top-level sections, meaning titles without ":", get an entry here.
     */
    lateinit var map_Collection_subsections: HashMap<String, ArrayList<DuaSection>>
    /**
     * Kept so onListClick can scroll to a row after the adapter has been replaced.
     */
    lateinit var layoutManagerr1: LinearLayoutManager
    private lateinit var tinyDB: TinyDB;

    /**
     * Stay empty until initAdapter's coroutine finishes; updateSearch does nothing while either is
     * empty.
     */
    var allDuas: List<Dua> = emptyList()
    var doaSections: List<DuaSection> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_library, container, false)
        // Throws ClassCastException if the host activity is not MainActivity.
        parent = activity as MainActivity
        tinyDB = TinyDB(parent)
        // Collections are recreated on every view creation, so rows from an earlier view are not
        // carried over.
        parent_section_englist_title_list = ArrayList()
        parent_section_englist_title_list_level = ArrayList()
        parent_section_englist_title_list_arabic = ArrayList()
        map_Collection = HashMap()
        map_Collection_arabic = HashMap()
        map_Collection_id = HashMap()
        map_Collection_subsections = HashMap()

        // Views must be bound before listeners are attached and before the coroutine in
        // initAdapter touches them.
        initViews(view)
        initListeners()

        // The layout manager is set before data loads, so the smooth scrolls in onListClick always
        // have one to drive.
        layoutManagerr1 = LinearLayoutManager(context)
        library_expand_able_list.layoutManager = layoutManagerr1

        initAdapter()



        return view
    }

    /**
     * Loads the data, builds the section tree, applies the saved language, then expands whatever
     * HomeFragment asked for through its shared fields.
     */
    private fun initAdapter() {
        // The two database reads are suspending calls; the code after them runs only once both
        // have returned.
        lifecycleScope.launch {
            allDuas = doaViewModel.getAllDuasFromLocalDB()

            doaSections = doaViewModel.getDuasSectionsFromLocalDB()

            // Cleared before rebuilding so a repeated load does not add the sections twice.
            parent_section_englist_title_list.clear()
            parent_section_englist_title_list_arabic.clear()
            parent_section_englist_title_list_level.clear()
            for (section in doaSections) {
                // Only titles without ":" become visible rows at first, all at level 1;
                // subsections appear only when their parent is expanded. The !! throws if any
                // section has a null English title.
                if (!section.english_title!!.contains(":")) {
                    section.english_title?.let { parent_section_englist_title_list.add(it) }
                    section.arabic_title?.let { parent_section_englist_title_list_arabic.add(it) }
                    parent_section_englist_title_list_level.add(1)
                }
                // Builds this section's dua titles and ids from its doa_list. first() throws when
                // no dua has that id, and the empty catch then skips that entry, so missing duas
                // are dropped without error.
                val temp_english_list = ArrayList<String>()
                val temp_arabic_list = ArrayList<String>()
                val temp_id_list = ArrayList<Int>()
                for (i in section.doa_list.indices) {
                    try {
                        val _id = section.doa_list[i].id
                        val dua = allDuas.filter { it.id == _id }.first()

                        dua.english_title?.let { temp_english_list.add(it) }
                        dua.arabic_title?.let { temp_arabic_list.add(it) }
                        dua.id?.let { temp_id_list.add(it) }
                    } catch (e: Exception) {

                    }
                }
                // Every section, subsection included, gets an entry; if two sections share an
                // English title, the later one overwrites the earlier.
                map_Collection[section.english_title!!] = temp_english_list
                map_Collection_arabic[section.english_title!!] = temp_arabic_list
                map_Collection_id[section.english_title!!] = temp_id_list
                if (!section.english_title!!.contains(":")) {

                    // Scans every section for "Parent:Child" titles whose part before ":" equals
                    // this section's title, for example "Morning:After Fajr" under "Morning",
                    // keeping the order they have in doaSections.
                    val subsectionsList = ArrayList<DuaSection>()
                    for (inner_section in doaSections) {
                        if (inner_section.english_title!!.contains(":")) {
                            // A subsection belongs to the section named by the part of its title
                            // before ":".
                            if (inner_section.english_title!!.split(":")[0] == section.english_title!!) {
                                subsectionsList.add(inner_section)
                            }
                        }
                    }
                    map_Collection_subsections[section.english_title!!] = subsectionsList
                }
            }


            /////////////////   Library specific code
            flag_language = tinyDB.getBoolean("LibraryLanguage")
            // Builds the first adapter, in the saved language.
            setLanguage()


            /////////////////// Search logic:

            var flag_match_found = false
            // -1 means nothing to expand. The request from HomeFragment is compared
            // case-insensitively, with "." turned into a space, so "morning.prayers" matches
            // "Morning Prayers".
            var index_store = -1
            for (i in parent_section_englist_title_list.indices) {
                if (parent_section_englist_title_list[i].lowercase(Locale.getDefault()) == HomeFragment.selectedDuaTitleEnglish.lowercase(
                        Locale.getDefault()
                    ).replace(".", " ")
                ) {
                    flag_match_found = true
                    index_store = i
                    break
                }
            }

            var flag_inner_match_found = false
            var index_inner = ""
            // With no top-level match, subsection titles are tried by their part after ":". On a
            // match, index_store becomes the parent row and index_inner keeps the child name for
            // the second click below.
            if (!flag_match_found) {
                for (section in doaSections) {
                    if (section.english_title!!.contains(":")) {
                        val parent_title = section.english_title!!.split(":")[0]
                        index_inner = section.english_title!!.split(":")[1]

                        if (index_inner.lowercase(Locale.getDefault()) == HomeFragment.selectedDuaTitleEnglish.lowercase(
                                Locale.getDefault()
                            ).replace(".", " ")
                        ) {
                            // Locate the parent section of the matched subsection
                            for (i in parent_section_englist_title_list.indices) {
                                if (parent_section_englist_title_list[i].lowercase(Locale.getDefault()) == parent_title.lowercase(
                                        Locale.getDefault()
                                    )
                                ) {
                                    index_store = i
                                }
                            }
                            flag_inner_match_found = true

                            break
                        }
                    }
                }
            }


            // An explicit section index from HomeFragment wins over any title match.
            if (HomeFragment.selectedDuaSectionId != -1) {
                index_store =  HomeFragment.selectedDuaSectionId
            }


            // Expanding the row runs onListClick, then both shared HomeFragment fields are reset
            // so the request is not applied again on the next load.
            if (index_store != -1) {
                onListClick(index_store)
                HomeFragment.selectedDuaSectionId = -1
                HomeFragment.selectedDuaTitleEnglish = ""


                // The first click inserted the parent's subsections as rows, so the matched
                // subsection now has a row of its own; it is found by its text after ":" and
                // clicked to expand it too.
                if (flag_inner_match_found) {
                    System.out.println(parent_section_englist_title_list.toString())
                    for (i in parent_section_englist_title_list.indices) {

                        if (parent_section_englist_title_list[i].contains(":") && parent_section_englist_title_list[i].split(
                                ":"
                            )[1].lowercase(
                                Locale.getDefault()
                            ) == index_inner.lowercase(
                                Locale.getDefault()
                            )
                        ) {
                            index_store = i
                            break
                        }
                    }
                    onListClick(index_store)
                }
            }




        }
        }

    private fun initViews(view: View) {
        language_selection_img = view.findViewById(R.id.language_selection_img)

        home_dua_bookmark_btn = view.findViewById(R.id.home_dua_bookmark_btn)

        library_expand_able_list = view.findViewById(R.id.library_expand_able_list)

        search_bar = view.findViewById(R.id.search_bar)
        search_results = view.findViewById(R.id.search_results)
        library_body = view.findViewById(R.id.library_body)
    }

    /**
     * Builds a new adapter over the current title list and the shared level list on every call, so
     * every row change is shown by a full rebind; each row tap goes back into onListClick with its
     * row position.
     */
    private fun reSetAdapter() {
        if (flag_language) {
            val adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*> = ExpandableListAdapter(
                parent,
                parent_section_englist_title_list,
                parent_section_englist_title_list_level,
                flag_language
            ) { position: Int -> onListClick(position) }
            library_expand_able_list.adapter = adapter
        } else {
            val adapter: androidx.recyclerview.widget.RecyclerView.Adapter<*> = ExpandableListAdapter(
                parent,
                parent_section_englist_title_list_arabic,
                parent_section_englist_title_list_level,
                flag_language
            ) { position: Int -> onListClick(position) }
            library_expand_able_list.adapter = adapter
        }
    }


    /**
     * Applies flag_language to both the list contents and the toggle icon.
     */
    private fun setLanguage() {
        reSetAdapter()
        if (flag_language) {
            language_selection_img.setImageResource(R.drawable.language_english)
        } else {
            language_selection_img.setImageResource(R.drawable.language_arbii)
        }
    }

    /**
     * Dispatches on the tapped row's level code. Levels 1 and 2 expand, 10 and 20 collapse, and 3
     * and 30 open a dua. Every change edits the three parallel lists in step before reSetAdapter.
     */
    private fun onListClick(position: Int) {
        var i: Int
        var j: Int

        // Expanding a section first collapses the whole tree: every row at level 2, 3, 20 or 30 is
        // removed and any 10 goes back to 1. j counts removed rows above the tapped one, so its
        // new index is position - j.
        if (parent_section_englist_title_list_level[position] == 1) {

            i = 0
            j = 0
            // Set this section level 10. Remove all other level 2s,3s,20s and 30 section & clear their corresponding doas(from English title, Arabic title and level array)
            while (i <= parent_section_englist_title_list_level.size - 1) {
                if (parent_section_englist_title_list_level[i] == 2 || parent_section_englist_title_list_level[i] == 3 || parent_section_englist_title_list_level[i] == 20 || parent_section_englist_title_list_level[i] == 30) {
                    // i is not advanced after a removal, because the next row has moved into index
                    // i.
                    parent_section_englist_title_list_level.removeAt(i)
                    parent_section_englist_title_list_arabic.removeAt(i)
                    parent_section_englist_title_list.removeAt(i)
                    if (i < position) {
                        j++
                    }
                    continue
                }
                if (parent_section_englist_title_list_level[i] == 10) {
                    parent_section_englist_title_list_level[i] = 1
                }
                i++
            }
            // Example: rows [A(10), A:x(2), d(3), d(3), B(1)], tap B at 4; three rows above it are
            // removed, j = 3, and B is now at index 1.
            val current_position: Int = position - j
            parent_section_englist_title_list_level[current_position] = 10
            val section_list: ArrayList<DuaSection>? = map_Collection_subsections[parent_section_englist_title_list[current_position]]
            var subsection_count = 0
            if (section_list != null) {
                i = 0
                while (i <= section_list.size - 1) {
                    // Subsection rows use the full "Parent:Child" English title, which is the key
                    // the maps use when that row is expanded later. The !! throws on a null title.
                    parent_section_englist_title_list.add(current_position + 1 + i, section_list[i].english_title!!)
                    parent_section_englist_title_list_arabic.add(current_position + 1 + i, section_list[i].arabic_title!!)
                    parent_section_englist_title_list_level.add(current_position + 1 + i, 2)
                    i++
                }
                subsection_count = section_list.size
            }

            println("add whose doa:")
            println(parent_section_englist_title_list[current_position])
            val current_doa_list: java.util.ArrayList<String>? = map_Collection[parent_section_englist_title_list[current_position]]
            val current_doa_list_arabic: java.util.ArrayList<String>? = map_Collection_arabic[parent_section_englist_title_list[current_position]]
            val current_doa_list_id: java.util.ArrayList<Int>? = map_Collection_id[parent_section_englist_title_list[current_position]]
            i = 0
            if (current_doa_list != null && current_doa_list_arabic != null && current_doa_list_id != null) {
                i = 0
                while (i <= current_doa_list.size - 1) {
                    // Dua rows go after all the inserted subsections, so a section shows its
                    // subsections first and its own duas below them.
                    parent_section_englist_title_list.add(current_position + subsection_count + 1 + i, current_doa_list[i])
                    parent_section_englist_title_list_arabic.add(current_position + subsection_count + 1 + i, current_doa_list_arabic[i])
                    parent_section_englist_title_list_level.add(current_position + subsection_count + 1 + i, 3)
                    i++
                }
            }

            reSetAdapter()

            // SNAP_TO_START scrolls the expanded section to the top of the screen instead of only
            // making it visible.
            val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }

            smoothScroller.setTargetPosition(current_position)
            layoutManagerr1!!.startSmoothScroll(smoothScroller)


        } else if (parent_section_englist_title_list_level[position] == 10) {

            // Undo every thing as in above case
            parent_section_englist_title_list_level[position] = 1
            // Rows are removed while they are subsection or dua rows; the loop stops at the next
            // level 1 or 10 row or at the end of the list. i stays put because removals shift the
            // rows up.
            i = position + 1
            while (i < parent_section_englist_title_list_level.size) {
                if (!(parent_section_englist_title_list_level[i] == 2 || parent_section_englist_title_list_level[i] == 3 || parent_section_englist_title_list_level[i] == 20 || parent_section_englist_title_list_level[i] == 30)) {
                    break
                }
                parent_section_englist_title_list_level.removeAt(i)
                parent_section_englist_title_list_arabic.removeAt(i)
                parent_section_englist_title_list.removeAt(i)
            }
            reSetAdapter()
        } else if (parent_section_englist_title_list_level[position] == 2) {

            // Set this section level 20. Remove all level 30 section & clear their corresponding doas(from English title, Arabic title and level array)
            i = 0
            j = 0
            while (i <= parent_section_englist_title_list_level.size - 1) {
                if (parent_section_englist_title_list_level[i] == 30) {
                    parent_section_englist_title_list_level.removeAt(i)
                    parent_section_englist_title_list_arabic.removeAt(i)
                    parent_section_englist_title_list.removeAt(i)
                    if (i < position) {
                        j++
                    }
                    continue
                }
                if (parent_section_englist_title_list_level[i] == 20) {
                    parent_section_englist_title_list_level[i] = 2
                }
                i++
            }
            val current_position: Int = position - j
            parent_section_englist_title_list_level[current_position] = 20
            val current_doa_list: java.util.ArrayList<String>? = map_Collection[parent_section_englist_title_list[current_position]]
            val current_doa_list_arabic: java.util.ArrayList<String>? = map_Collection_arabic[parent_section_englist_title_list[current_position]]
            val current_doa_list_id: java.util.ArrayList<Int>? = map_Collection_id[parent_section_englist_title_list[current_position]]
            if (current_doa_list != null && current_doa_list_arabic != null && current_doa_list_id != null) {
                // Insert the subsection's doas right below it

                i = 0
                while (i <= current_doa_list.size - 1) {
                    // Dua rows of the subsection go right below it, at level 30, before the parent
                    // section's level 3 rows.
                    parent_section_englist_title_list.add(current_position + 1 + i, current_doa_list[i])
                    parent_section_englist_title_list_arabic.add(current_position + 1 + i, current_doa_list_arabic[i])
                    parent_section_englist_title_list_level.add(current_position + 1 + i, 30)
                    i++
                }
            }
            reSetAdapter()

            val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }
            smoothScroller.setTargetPosition(current_position)
            layoutManagerr1!!.startSmoothScroll(smoothScroller)
        } else if (parent_section_englist_title_list_level[position] == 20) {

            // Undo every thing as in above case
            parent_section_englist_title_list_level[position] = 2
            // Removes only the level 30 rows that follow directly; the parent section stays
            // expanded.
            i = position + 1
            while (i < parent_section_englist_title_list_level.size) {
                if (parent_section_englist_title_list_level[i] != 30) {
                    break
                }
                parent_section_englist_title_list_level.removeAt(i)
                parent_section_englist_title_list_arabic.removeAt(i)
                parent_section_englist_title_list.removeAt(i)
            }
            // Walks upward to the expanded parent section (level 10) and scrolls to it; if none is
            // found, it scrolls to row 0.
            i = position - 1
            while (true) {
                if (i >= 0) {
                    if (parent_section_englist_title_list_level[i] == 10) {
                        j = i
                        break
                    }
                    i--
                    continue
                }
                j = 0
                break
            }
            reSetAdapter()

            val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }
            smoothScroller.setTargetPosition(j)
            layoutManagerr1!!.startSmoothScroll(smoothScroller)
        } else if (parent_section_englist_title_list_level[position] == 3) {

            // Open the tapped doa of an expanded section
            println(position)
            // Walks upward past the run of level 3 rows, stopping at the row just above the first
            // of them, which is the last subsection or the section itself. Example: section at 5,
            // subsections at 6 and 7, duas at 8, 9 and 10; tapping 9 stops at 7, so the index is 9
            // - 7 - 1 = 1, the second dua.
            var top_level_section_position = 0
            i = position - 1
            while (true) {
                if (i < 0) {
                    System.out.println("MAJOR ERROR in finding current_position");
                    i=0
                    break;
                }

                if (parent_section_englist_title_list_level[i] != parent_section_englist_title_list_level[position]) {
                    break
                }
                i--
            }
            val current_position: Int = i
            println(current_position)
            i = position - 1
            // Finds the expanded section (level 10) that owns this dua, whose id list is passed
            // on.
            while (parent_section_englist_title_list_level[i] != 10) {
                i--
                if (i<0){
                    System.out.println("MAJOR ERROR in finding top_level_section_position");
                    i=0
                    break
                }
            }
            val language: String
            val screen_type: String
            top_level_section_position = i
            println(top_level_section_position)
            // "0" is sent for Arabic and "1" for English, and the header text is taken from the
            // title list of the active language.
            if (!flag_language) {
                language = parent_section_englist_title_list_arabic[top_level_section_position]
                screen_type = "0"
            } else {
                language = parent_section_englist_title_list[top_level_section_position]
                screen_type = "1"
            }

            var parent_section_title = language
            // For a "Parent:Child" title, only the part after ":" is used as the header.
            if (language.contains(":")) {
                parent_section_title = language.split(":")[1]
            }
            // Shadows the row position with the dua's index inside the section's id list; the id
            // list stays in the order its titles were added, so the two line up.
            val position = position - current_position - 1
            // The !! throws if the section title has no entry in the map.
            val id = map_Collection_id[parent_section_englist_title_list[top_level_section_position]]!!

            // Sends the whole id list with the tapped index, so the opened screen receives every
            // dua of the section and not just one.
            val intent = Intent(activity, DuaActivity::class.java)
            intent.putExtra("Dua_id_index", position)
            intent.putExtra("Dua_id_array", convertIntegers(id))
            intent.putExtra("screen", screen_type)
            intent.putExtra("parent_txt", parent_section_title)
            startActivity(intent)
        } else if (parent_section_englist_title_list_level[position] == 30) {

            // Open the tapped doa of an expanded subsection
            println(position)
            // Same steps as the level 3 case, but the run is of level 30 rows and the owner is the
            // expanded subsection (level 20) above them.
            var top_level_section_position = 0
            i = position - 1
            while (true) {
                if (i < 0) {
                    System.out.println("MAJOR ERROR in finding current_position")
                    i=0
                    break;
                    }

                if (parent_section_englist_title_list_level[i] != parent_section_englist_title_list_level[position]) {
                    break

                }
                i--
            }
            val current_position: Int = i
            println(current_position)
            i = position - 1
            // Checks index i before testing for a negative index, so the first check reads the row
            // directly above the tap.
            while (true) {
                val top_level = 20
                if (parent_section_englist_title_list_level[i] != top_level) {
                    i--
                    if (i<0){
                        System.out.println("MAJOR ERROR in finding top_level_section_position");
                        i=0
                        break;
                    }
                } else {
                    top_level_section_position = i
                    break
                }
            }
            println(top_level_section_position)
            val language: String
            val screen_type: String
            if (!flag_language) {
                language = parent_section_englist_title_list_arabic[top_level_section_position]
                screen_type = "0"
            } else {
                language = parent_section_englist_title_list[top_level_section_position]
                screen_type = "1"
            }

            var parent_section_title = language
            if (language.contains(":")) {
                parent_section_title = language.split(":")[1]
            }
            // The index into the subsection's id list; the row just above the run is the
            // subsection itself, so the first dua gets 0.
            val position = position - current_position - 1
            // Looked up by the subsection's full "Parent:Child" title, the key initAdapter used
            // for it.
            val id = map_Collection_id[parent_section_englist_title_list[top_level_section_position]]!!

            val intent = Intent(activity, DuaActivity::class.java)
            intent.putExtra("Dua_id_index", position)
            intent.putExtra("Dua_id_array", convertIntegers(id))
            intent.putExtra("screen", screen_type)
            intent.putExtra("parent_txt", parent_section_title)
            startActivity(intent)
        }
    }


    /**
     * Copies the list into an IntArray element by element so it can go into an Intent extra; an
     * empty list gives an empty array.
     */
    fun convertIntegers(integers: List<Int>): IntArray {
        val ret = IntArray(integers.size)
        for (i in ret.indices) ret[i] = integers[i]
        return ret
    }


    /**
     * Wires the language toggle, the search box, the keyboard dismissal and the bookmark button.
     */
    private fun initListeners() {

        /////////////// language

        language_selection_img.setOnClickListener {
            // Flips the language, saves it so the next load uses it, then rebuilds the tree
            // adapter and the search results in that language.
            flag_language= !flag_language
            tinyDB.putBoolean("LibraryLanguage", flag_language)
            setLanguage()
            updateSearch()
        }


        //////////////////////////////// Search Code

        search_bar.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(s: String): Boolean {
                return true
            }

            // A blank query shows the tree and hides the results; any other text swaps them and
            // recomputes the results on each keystroke.
            override fun onQueryTextChange(s: String): Boolean {
                if (s.isBlank()) {
                    library_expand_able_list.visibility = View.VISIBLE
                    search_results.visibility = View.GONE
                } else {
                    library_expand_able_list.visibility = View.GONE
                    search_results.visibility = View.VISIBLE
                    updateSearch()
                }
                return true
            }
        })

        search_results.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                // Hides the keyboard on the first touch of the results list.
                if (event != null) if (event.action == MotionEvent.ACTION_DOWN) {
                    val imm =
                        (parent.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
                    imm.hideSoftInputFromWindow(search_bar.getWindowToken(), 0)
                }
                // Returns what the view's own touch handling returns, or true when the view is
                // null.
                return view?.onTouchEvent(event) ?: true
            }
        })


        // Swaps this fragment for BookmarkFragment in the host container; addToBackStack lets Back
        // return here.
        home_dua_bookmark_btn.setOnClickListener {
            val mFragmentManager = parentFragmentManager
            mFragmentManager.beginTransaction()
                .replace(R.id.container_frameLayout, BookmarkFragment())
                .setTransition(
                    FragmentTransaction.TRANSIT_NONE
                ).addToBackStack(null)
                .commit()
        }
    }


    /**
     * Runs only when the query is non-blank and both datasets are loaded, so it does nothing
     * before initAdapter's coroutine finishes.
     */
    fun updateSearch() {
        if (!search_bar.query.toString().isBlank() && allDuas.isNotEmpty() && doaSections.isNotEmpty()) {
            // Matching is a case-insensitive substring test on the trimmed query.
            val search_text = search_bar.query.toString().trim().lowercase(Locale.getDefault())
            val filtered_duas_id_list: ArrayList<Int> = arrayListOf()
            val filtered_duas_english_list: ArrayList<String> = arrayListOf()
            val filtered_duas_arabic_list: ArrayList<String> = arrayListOf()

            for (dua in allDuas) {
                // A dua matches on its English or Arabic title, comments or English reciter.
                // Kotlin's or evaluates both sides, so both titles are read with !! for every dua
                // even when the first test already matched.
                if (dua.english_title!!.lowercase(Locale.getDefault()).contains(search_text)
                    or dua.arabic_title!!.lowercase(Locale.getDefault()).contains(search_text)
                    or (dua.comments?.lowercase(Locale.getDefault())?.contains(search_text) == true)
                    or (dua.audio_english_reciter?.lowercase(Locale.getDefault())?.contains(search_text) == true)){
                    filtered_duas_english_list.add(dua.english_title!!)
                    filtered_duas_arabic_list.add(dua.arabic_title!!)
                    filtered_duas_id_list.add(dua.id!!)
                }
            }

            // A section whose title matches adds all its duas; ids already in the results are
            // skipped, so each dua appears once even when it matches both ways.
            for (section in doaSections) {
                if (section.english_title!!.lowercase(Locale.getDefault()).contains(search_text)
                    or section.arabic_title!!.lowercase(Locale.getDefault()).contains(search_text)
                ) {
                    for (i in section.doa_list.indices) {
                        try {
                            val _id = section.doa_list[i].id
                            if (_id !in filtered_duas_id_list) {
                                // first() throws for an id with no dua, and the empty catch drops
                                // that entry.
                                val dua = allDuas.filter { it.id == _id }.first()

                                filtered_duas_english_list.add(dua.english_title!!)
                                filtered_duas_arabic_list.add(dua.arabic_title!!)
                                filtered_duas_id_list.add(dua.id!!)
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
            }

            // The three filtered lists are filled in step, so a row position is also an index into
            // the id list.
            val list: ListAdapter = ListAdapterForSearch(
                parent,
                if (flag_language) filtered_duas_english_list else filtered_duas_arabic_list,
                flag_language,
                -1
            )
            search_results.adapter = list


            // The listener is set again on each update, so it uses the id list from the latest
            // search.
            search_results.setOnItemClickListener { adapterView, view, position, l ->
                val language: String
                val screen_type: String
                if (!flag_language) {
                    language = "Search"
                    screen_type = "0"
                } else {
                    language = "Search"
                    screen_type = "1"
                }

                val intent = Intent(activity, DuaActivity::class.java)
                intent.putExtra("Dua_id_index", 0)
                // Sends a one-element id array with index 0 and the header text "Search", which is
                // the same for both languages; only the screen code differs.
                intent.putExtra("Dua_id_array", intArrayOf(filtered_duas_id_list[position]))
                intent.putExtra("screen", screen_type)
                intent.putExtra("parent_txt", language)
                startActivity(intent)
            }
        }
    }
}
