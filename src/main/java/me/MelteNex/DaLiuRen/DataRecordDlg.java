/*
 * Lists stored case records in a tree and lets the user pick one to delete, to send back for
 * re-casting, or to locate, and hands results back to the calling activity. onCreate reads the
 * display style and sort from preferences and builds the list from the shared main.g_dataId ids.
 * Tree_MakeItem reads each record and Tree_Sort inserts it in order. ShowRecord then turns the
 * items into a Tree shown through MyAdapter. Clicking a record node sets m_selId and m_iNodeId,
 * which Delete and Re-cast need. Child dialogs report back through result codes: some rebuild the
 * list, others are passed up to the caller and close this screen.
 */
package me.MelteNex.DaLiuRen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import me.MelteNex.util.tree.Node;
import me.MelteNex.util.tree.Tree;
import me.MelteNex.util.tree.TreeListViewAdapter;

public class DataRecordDlg extends Activity implements View.OnClickListener, TreeListViewAdapter.OnTreeNodeClickListener {
    /**
     * Id of the selected record, or -1 for none. At start it holds the caller's LastId only so
     * ShowRecord can find that record's row; ShowRecord then resets it to -1.
     */
    private int m_selId;
    /**
     * Tree node id of the selected record, so DelMingLi can remove that one node without
     * rebuilding the tree.
     */
    private int m_iNodeId;
    /**
     * Number of record nodes shown; ShowRecord counts it and DelMingLi lowers it after each
     * successful delete.
     */
    private int m_iRdCount;
    public static TRecordData m_mData = new TRecordData();
    /**
     * Static and shared with other screens; onCreate zeroes it and sets sheng to -1 each time this
     * screen opens.
     */
    public static TSearchData m_search = new TSearchData();
    private Button BtoRet,BtoDel,BtoPai,BtoDelAll,BtoEdit,BtoSetShow,BtoSearch, BtoEditClass;
    private ListView m_treeView;
    /**
     * Class index exchanged with SearchDlg: sent as classInd and replaced by the value it returns.
     */
    private int m_iClass = 0;    //类别
    /**
     * Style 0 groups records under class roots; any other value lists them flat. Sort 0 keeps
     * record order, 1 and 2 order by date descending and ascending, 3 and 4 by name key ascending
     * and descending.
     */
    private int m_iTreeShowStyle, m_iTreeShowSort;
    /**
     * Filled by ShowRecord when a shown record matches m_selId; onCreate's delayed task scrolls to
     * it.
     */
    private ArrayList<Integer> m_lastPos = new ArrayList<Integer>();
    /**
     * Zero when the layout's own sizes are kept, otherwise the uisize preference; ShowRecord hands
     * it to each new adapter.
     */
    private int m_iTextSize = 0;
    private MImCode m_imCode = new MImCode();
    /**
     * Rebuilt on every refresh; AllRecordId on it supplies the ids for rebuilds after a style or
     * class change.
     */
    private Tree<String> m_tree = null;
    private TreeListViewAdapter m_adapter = null;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datarecord);
        Intent dt = getIntent();
        // -1 when the caller sends no LastId, so no row matches and nothing is scrolled to.
        m_selId = dt.getIntExtra("LastId",-1);
        setTitle("点击类别名称，显示案例");
        //取得控件
        BtoRet = findViewById(R.id.BtoRet);
        BtoDel = findViewById(R.id.BtoDel);
        BtoDelAll = findViewById(R.id.BtoDelAll);
        BtoPai = findViewById(R.id.BtoPaiData);
        BtoSearch = findViewById(R.id.BtoSearch);
        BtoRet.setOnClickListener(this);
        BtoDel.setOnClickListener(this);
        BtoDelAll.setOnClickListener(this);
        BtoPai.setOnClickListener(this);
        BtoSearch.setOnClickListener(this);
        BtoEdit = findViewById(R.id.BtoEditData);
        BtoEdit.setOnClickListener(this);
        BtoEdit.setVisibility(View.GONE);;
        BtoSetShow = findViewById(R.id.BtoSetShow);
        BtoSetShow.setOnClickListener(this);
        BtoEditClass = findViewById(R.id.BtoEditClass);
        BtoEditClass.setOnClickListener(this);

        m_treeView = findViewById(R.id.list);
        // Must follow the findViewById calls, since it resizes those buttons. It must also come
        // before ShowRecordArr, whose adapter takes m_iTextSize.
        UiSetTextSize();
        SharedPreferences preferences = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
        // Read before ShowRecordArr, which builds with these values. A missing style gives the
        // flat list (1) and a missing sort gives record order (0).
        m_iTreeShowStyle = preferences.getInt("tree_style",1);
        m_iTreeShowSort = preferences.getInt("tree_sort",0);

        //默认显示最近1000条案例
        ShowRecordArr();
        m_treeView.postDelayed(new Runnable()
        {
        @Override
        public void run()
        {
            // m_lastPos holds [group index, list row] in grouped style, or [-1, list row] in flat
            // style, as filled by ShowRecord. The delay lets the list lay out first.
            if(m_lastPos.size() == 0)return;
            int top = m_lastPos.get(1);
            if(top < 0 || top >= m_treeView.getCount())top = 0;
            if(m_treeView.getCount()>0)m_treeView.setSelection(top);
        }
        }, 500);
        m_search.ZeroData();
        m_search.sheng = -1;
        // Asked on every open; the answer arrives in onRequestPermissionsResult under request code
        // 1314.
        CheckStroagePremssion();
    }

    /**
     * When main.g_dataId is empty, fills that shared list with the newest ids, counting down from
     * the record count. For example, 1500 records give ids 1500 down to 501, and fewer than 1000
     * records give all of them. The filled list stays in main.g_dataId.
     */
    private void ShowRecordArr()
    {
        ArrayList<Integer> ar = main.g_dataId;
        if(ar.size()==0)
        {
            int iCount = main.g_record.GetRecordCount();
            for(int i=0; i<1000; i++)
            {
                if(iCount < 1)
                    break;
                ar.add(iCount--);
            }
        }
        Tree_UpdateShow(ar);
    }
    //点击节点
    @Override
    public void onClickTreeNode(Node n,int pos) {
        // Record nodes sit one level below the group roots in grouped style and at the top level
        // in flat style. Any other node clicked, such as a group, clears the selection, so Delete
        // and Re-cast refuse to act.
        int recordLevel = m_iTreeShowStyle == 0 ? 2 : 1;
        String sTitle = "";
        if(n.get_level() == recordLevel)
        {
            m_selId = n.Get_Data().iId;
            m_iNodeId = n.get_id();

            sTitle = String.format("%d，%s", m_selId,n.getObject());
        }
        else
        {
            m_selId = -1;
            m_iNodeId = -1;
        }
        setTitle(sTitle);
    }

    public void UpdateRdCount()
    {
        setTitle(String.format("共有%d个案例", m_iRdCount));
    }
    /***
     * 刷新案例列表
     * @param sCpy 要显示的案例项
     * @param sClass 有案例的类别名称
     */
    private void ShowRecord(ArrayList<TCusTreeItem> sCpy,ArrayList<String> sClass)
    {
        int i;
        // ms maps a group name to its root node id. par keeps group names in root order. findInd
        // counts the records placed in each group so far.
        HashMap<String,Integer> ms = new HashMap<String,Integer>();
        ArrayList<String> par = new ArrayList<String>();
        HashMap<String,Integer> findInd = new HashMap<String,Integer>();
        final int iBlank = 0;
        par.clear();
        findInd.clear();
        m_lastPos.clear();
        m_tree = new Tree<String>();
        ms.clear();
        m_iRdCount = 0;
        if(m_iTreeShowStyle == 0)
        {
            for(i=0; i<sClass.size(); i++)
            {
                String sc = sClass.get(i);
                ms.put(sc,i);
                MTreeNode_Data nd = new MTreeNode_Data();
                nd.iIcon = R.drawable.tree_group;
                nd.iId = 0;
                m_tree.addRoot(i,sc,nd);
                par.add(sc);
                findInd.put(sc,iBlank);
            }
        }
        // Node ids are handed out in sequence: listed group roots take 0 to n-1, and sid continues
        // from there for records and any extra groups, so no two nodes share an id. In flat style
        // the ids simply match the item index.
        int sid = m_iTreeShowStyle == 0 ? sClass.size() : 0;    //下一个节点的索引

        for(i=0; i<sCpy.size(); i++)
        {
            TCusTreeItem cc = sCpy.get(i);
            int iid = i;
            if(m_iTreeShowStyle == 0)
            {
                String sinfo = cc.sParentText;
                // A record whose class is missing from sClass gets a new root on the fly, numbered
                // after the listed groups.
                if(ms.containsKey(sinfo))
                    iid = ms.get(sinfo);
                else
                {
                    ms.put(sinfo,sid);
                    MTreeNode_Data nd = new MTreeNode_Data();
                    nd.iIcon = R.drawable.tree_group;
                    nd.iId = 0;
                    m_tree.addRoot(sid,sinfo,nd);

                    iid = sid;
                    sid += 1;
                    par.add(cc.sParentText);
                    findInd.put(cc.sParentText,iBlank);
                }
                int val = findInd.get(cc.sParentText);
                findInd.put(cc.sParentText,val+1);
            }
            m_iRdCount++;
            MTreeNode_Data nd = new MTreeNode_Data();
            nd.iIcon = cc.iIcon;
            nd.iId = cc.iId;
            if(m_iTreeShowStyle == 0)
            {
                m_tree.addLeaf(sid,iid,cc.sText,nd);
                sid += 1;
            }
            else
            {
                m_tree.addRoot(sid,cc.sText,nd);
                sid += 1;
            }
            // A match with the caller's LastId records where to scroll. In grouped style this is
            // the group index and the position within the group; in flat style it is -1 and the
            // item index.
            if(cc.iId == m_selId)
            {
                if(m_iTreeShowStyle == 0)
                {
                    m_lastPos.add(par.indexOf(cc.sParentText));
                    // findInd was already incremented for this record above, hence the -1.
                    m_lastPos.add(findInd.get(cc.sParentText)-1);
                }
                else
                {
                    m_lastPos.add(-1);
                    m_lastPos.add(i);
                }
            }
        }
        // Example: groups A with 3 records and B with 2, with the second record of B selected,
        // give m_lastPos [1,1]. The row is 1+1 plus 3+1 for A, so 6, which is B's second record
        // after rows A, three records, B and B's first record.
        if(m_iTreeShowStyle == 0 && m_lastPos.size() > 0)
        {
            // Every group starts expanded: the rows above are each earlier group's root and
            // records, then this group's root.
            int row = m_lastPos.get(1) + 1;
            for(int g = 0; g < m_lastPos.get(0); g++) row += findInd.get(par.get(g)) + 1;
            m_lastPos.set(1, row);
        }
        // A new adapter is made on every refresh, and its text size is set before it is attached.
        m_adapter = new MyAdapter(m_treeView,this,m_tree);
        m_adapter.g_iTextSize = m_iTextSize;
        m_treeView.setAdapter(m_adapter);
        m_adapter.setOnTreeNodeClickListener(this);
        if(m_iTreeShowStyle == 0)
        {
            // Toggles each group root exactly once, so iteration order over ms does not matter;
            // the row computation above relies on all groups ending open.
            for(Integer id:ms.values())
            {
                m_tree.expandOrCollapse_id(id);
            }
        }
        UpdateRdCount();
        // Clearing here means Delete and Re-cast only ever act on a record the user has clicked,
        // whose m_iNodeId was set at the same time.
        m_selId = -1;
    }

    /**
     * Pads the trimmed name with ideographic spaces to at least four characters, then adds the
     * date as year-month-day hour:minute, then the event. Years at or below zero print one lower,
     * so a stored 0 shows as -001 and -5 as -006.
     */
    private String Tree_RecordString(TKeLiInput ke)
    {
        String s = String.valueOf(ke.name).trim();
        while(s.length() < 4)
        {
            s += "　";
        }
        int y = ke.date[0];
        if(y <= 0)y -= 1;

        s += String.format("　%04d-%02d-%02d %02d:%02d",y,ke.date[1],ke.date[2],ke.date[3],ke.date[4]) + "　";
        s += String.valueOf(ke.event).trim();
        return s;
    }
    /***
     * 根据姓名或日期，决定插入的位置索引
     * @param ind 查找到的相同值的位置
     * @param cc 要插入的案例项
     * @param sCpy 已排序的案例项
     * @param iStyle 排序方式
     * @return 插入的位置索引
     */
    private int Tree_SortPos(int ind, TCusTreeItem cc,ArrayList<TCusTreeItem> sCpy, int iStyle)
    {
        // Walks left from ind to the start of the run sharing cc's main key: the date for styles 1
        // and 2, the name key for 3 and 4. i ends on the last differing item, or -1.
        int i = ind-1;
        for(; i>=0 && i<sCpy.size(); i--)
        {
            TCusTreeItem it = sCpy.get(i);
            if(iStyle == 1 || iStyle == 2)
            {
                if(it.fDate != cc.fDate)
                {
                    break;
                }
            }
            else
            {
                if(it.iName != cc.iName)
                {
                    break;
                }
            }
        }
        // Walks right through that run and stops at the first item that should follow cc. Within
        // equal dates this is the first item with a larger name key; within equal names it is the
        // first with an earlier date. Example: a date run with names [100, 300] and cc name 200
        // stops at the 300 item. Items equal on both keys stay ahead of cc.
        int j = i+1;
        for(; j>=0 && j<sCpy.size(); j++)
        {
            TCusTreeItem it = sCpy.get(j);
            if(iStyle == 1 || iStyle == 2)
            {
                if(it.fDate != cc.fDate)
                {
                    break;
                }
                if(cc.iName < it.iName)
                    break;

            }
            else
            {
                if(it.iName != cc.iName)
                    break;
                if(cc.fDate > it.fDate)
                    break;
            }
        }

        return j;
    }
    /**
     * Binary search insert into the already sorted sCpy, using the same style numbers as
     * m_iTreeShowSort. When no equal key is met, i ends at the insertion point; an empty list
     * gives end -1 and index 0. Example with style 2, dates [10,20,30] and cc 25: midpoint 1 moves
     * i to 2, midpoint 2 moves end to 1, so cc goes in at index 2.
     */
    private void Tree_Sort(TCusTreeItem cc,ArrayList<TCusTreeItem> sCpy, int iStyle)
    {
        int size = sCpy.size();
        int start = 0;
        int end = size - 1;
        int midd = (end + start)/2;

        int i;
        for(i=start; i<=end;)
        {
            // The midpoint is taken from the current lower bound i, so the search narrows between
            // i and end.
            int imid = (end - i)/2 + i;
            TCusTreeItem cc2 = sCpy.get(imid);
            if(iStyle == 1 || iStyle == 2)
            {
                double dc = cc2.fDate;
                if(iStyle == 1)
                {
                    if(cc.fDate > dc)
                    {
                        end = imid - 1;
                        continue;
                    }
                    else if(cc.fDate < dc)
                    {
                        i = imid + 1;
                        continue;
                    }
                    else
                    {
                        //姓名大的，放在后面
                        i = Tree_SortPos(imid,cc,sCpy,iStyle);
                        break;
                    }
                }
                else
                {
                    if(cc.fDate < dc)
                    {
                        end = imid - 1;
                        continue;
                    }
                    else if(cc.fDate > dc)
                    {
                        i = imid + 1;
                        continue;
                    }
                    else
                    {
                        i = Tree_SortPos(imid,cc,sCpy,iStyle);
                        break;
                    }
                }
            }

            if(iStyle == 3 || iStyle == 4)
            {
                int id = cc2.iName;
                if(iStyle == 3)
                {
                    if(cc.iName < id)
                    {
                        end = imid - 1;
                        continue;
                    }
                    else if(cc.iName > id)
                    {
                        i = imid + 1;
                        continue;
                    }
                    else
                    {
                        i = Tree_SortPos(imid,cc,sCpy,iStyle);
                        break;
                    }
                }
                else
                {
                    if(cc.iName > id)
                    {
                        end = imid - 1;
                        continue;
                    }
                    else if(cc.iName < id)
                    {
                        i = imid + 1;
                        continue;
                    }
                    else
                    {
                        i = Tree_SortPos(imid,cc,sCpy,iStyle);
                        break;
                    }
                }
            }
        }

        sCpy.add(i,cc);
    }
    /***
     * sort:0是记录顺序，其他根据日期或姓名排序
     */
    private void Tree_MakeItem(ArrayList<Integer> rar, int sort,ArrayList<TCusTreeItem> sCpy,
                               ArrayList<String> sClass)
    {
        short[] date = new short[5];
        TRecordData dd = new TRecordData();
        MYiDateEx yidx = new MYiDateEx();
        StringBuffer sinfo = new StringBuffer();
        ArrayList<String> cls = new ArrayList<String>();
        ArrayList<Integer> icls = new ArrayList<Integer>();
        // Counts records per class in the stored class order. sClass then holds only classes with
        // at least one shown record, in that order.
        main.g_record.ReadClass(cls);
        icls.clear();
        for(int i=0; i<cls.size(); i++)
            icls.add(0);

        sCpy.clear();
        // All reads sit between Batch_Start and Batch_End. An id that fails to read is skipped and
        // not counted.
        main.g_record.Batch_Start();
        for(int i=0; i<rar.size(); i++)
        {
            TCusTreeItem cc = new TCusTreeItem();
            int id = rar.get(i);
            if( !main.g_record.Batch_ReadData(id, dd))
                continue;

            cc.iId = id;
            cc.sParentText = dd.sClass;
            if(sort != 0)
            {
                // When nlorgl is set, the date goes through Nong_Gong with nlrun first. A failed
                // conversion drops the record from the list, but only when sorting.
                if(dd.ke.nlorgl)
                {
                    if(!yidx.Nong_Gong(dd.ke.date, date, dd.ke.nlrun, sinfo))
                        continue;
                }
                else
                {
                    for(int j=0;j<5;j++)
                        date[j] = dd.ke.date[j];
                }
                // The date becomes one number so that Tree_Sort can compare dates directly.
                cc.fDate = yidx.Cal2Julian(date);
                String name = String.valueOf(dd.ke.name).trim();
                // Only the first character of the name is used for ordering; an empty name sorts
                // after every letter.
                if(name.length() > 0) name = name.substring(0,1);
                // The letter is weighted by 1000, so it outranks NameIndex as long as NameIndex
                // stays under 1000. For example, letter 3 and index 12 give 3012.
                int iParent = m_imCode.GetAlpha(name) * 1000;//拼音的字母
                int iName = m_imCode.NameIndex(name);//拼音的音调及索引
                cc.iName = iParent + iName;
            }
            else
            {
                cc.fDate = 0;
                cc.iName = 0;
            }
            cc.sText = Tree_RecordString(dd.ke);
            cc.iIcon = R.drawable.keli;

            // With sort 0, items keep the order of rar.
            if(sort != 0)
                Tree_Sort(cc,sCpy,sort);
            else
                sCpy.add(cc);

            int ind = cls.indexOf(cc.sParentText);
            if(ind >= 0)
                icls.set(ind,icls.get(ind)+ 1);
        }
        main.g_record.Batch_End();
        sClass.clear();
        for(int i=0; i<icls.size(); i++)
        {
            if(icls.get(i)>0)
            {
                sClass.add(cls.get(i));
            }
        }
    }

    /***
     * 生成数据，刷新列表
     * @param rar 要显示的案例索引
     */
    private void Tree_UpdateShow(ArrayList<Integer> rar)
    {
        ArrayList<TCusTreeItem> sCpy = new ArrayList<TCusTreeItem>();
        ArrayList<String> sClass = new ArrayList<String>();

        // Fresh lists on every call; the sort in effect is whatever m_iTreeShowSort holds now.
        Tree_MakeItem(rar, m_iTreeShowSort,sCpy,sClass);
        ShowRecord(sCpy,sClass);
    }

	@Override
	public void onClick(View v) {
        //返回主窗口
        if(v == BtoRet)
        {
            // Returns the incoming intent unchanged with the cancel code.
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
        if(v == BtoSetShow)
        {
            Intent si = new Intent(this,RecordStyleDlg.class);
            startActivityForResult(si, main.Ret_RecordStyle);
        }
        //删除一条案例
        if(v == BtoDel)
        {
            if(m_selId == -1)
            {
                Toast.makeText(this, "请先选择一条案例！", Toast.LENGTH_LONG).show();
                return;
            }
            DelMingDialog();
        }
        //重新起课
        if(v == BtoPai)
        {
            if(m_selId == -1)
            {
                Toast.makeText(this, "请先选择一条案例！", Toast.LENGTH_LONG).show();
                return;
            }
            // The incoming intent carries selId back to the caller under the Ret_PaiData code.
            Intent dt = getIntent();
            dt.putExtra("selId", m_selId);
            this.setResult(main.Ret_PaiData, dt);
            finish();
        }
        if(v == BtoSearch)
        {
            Intent it = new Intent(this,SearchDlg.class);
            Bundle bd = new Bundle();
            bd.putInt("classInd", m_iClass);
            it.putExtras(bd);
            startActivityForResult(it, main.Ret_SearchData);
        }
        //管理案例库
        if(v == BtoDelAll)
        {
            Intent in = new Intent(this,ManagRecordDlg.class);
            startActivityForResult(in, main.Ret_ClearFile);
        }
        if(v == BtoEditClass)
        {
            Intent in = new Intent(this,EditClassDlg.class);
            startActivityForResult(in, main.Ret_EditClass);
        }
	}

    //子窗口返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Dispatches on resultCode, not requestCode, so each child signals what happened through
		// the code it returns. A cancelled child (0) changes nothing.
		if(resultCode == 0)
			return;
		 switch(resultCode)
		 {
		 // These three codes are passed straight up to this screen's caller, and this screen
		 // closes.
		 case main.Ret_ClearFile:
			 Intent dt = getIntent();
			 this.setResult(main.Ret_ClearFile,dt);
			 finish();
			 break;
		 case main.Ret_ExitApp:
			 dt = getIntent();
			 this.setResult(main.Ret_ExitApp,dt);
			 finish();
			 break;
		 case main.Ret_CloseActivity:
			 dt = getIntent();
			 this.setResult(main.Ret_CloseActivity,dt);
			 finish();
			 break;
         case main.Ret_EditClass:
			// Rebuilds from the ids now in the tree, so the same records are regrouped under the
			// changed classes.
			if(data.getBooleanExtra("ClassModify", false))
            {
				ArrayList<Integer> ar = new ArrayList<Integer>();
				m_tree.AllRecordId(ar);
				Tree_UpdateShow(ar);
			}
            break;
         case main.Ret_RecordStyle:
             // Missing extras fall back to grouped style and record order. The rebuild keeps the
             // current record set.
             m_iTreeShowStyle = data.getIntExtra("TreeStyle",0);
             m_iTreeShowSort = data.getIntExtra("TreeSort",0);
             ArrayList<Integer> ar = new ArrayList<Integer>();
             m_tree.AllRecordId(ar);
             Tree_UpdateShow(ar);
             break;
         case main.Ret_SearchData:
             // Rebuilds from the shared main.g_dataId list rather than from the ids now shown.
             m_iClass = data.getExtras().getInt("classInd");
             Tree_UpdateShow(main.g_dataId);
             break;
		 }
	}

    /**
     * Only the positive button deletes; cancelling leaves the selection in place.
     */
    public void DelMingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("删除")
                .setMessage("确认要删除案例吗!")
                .setPositiveButton("　　删除　　", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        DelMingLi();
                    }
                })
                .setNegativeButton("　　取消　　", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    { }
                }).show();
    }

	//删除一条记录
	public void DelMingLi()
	{
		// Deletes from the store first and touches the tree only on success; on failure the
		// store's g_sInfo message is shown instead.
		if( !main.g_record.DelData(m_selId) )
        {
            Toast.makeText(this,main.g_record.g_sInfo,Toast.LENGTH_LONG).show();
            return;
        }
        // Removes just this node in place, using the node id saved with the selection, and then
        // refreshes the adapter.
        m_tree.deleteNode(m_iNodeId);
        m_adapter.notifyDataSetChanged();
        m_selId = -1;
        m_iRdCount--;
        UpdateRdCount();
	}
    //设置字体大小
    private void UiSetTextSize()
    {
        SharedPreferences pf = getSharedPreferences("xa_daliuren", MODE_PRIVATE);
        // A value of 5 keeps the layout's sizes and leaves m_iTextSize at 0.
        int isize = pf.getInt("uisize", 5);
        m_iTextSize = 0;
        if(isize == 5)
            return;
        m_iTextSize = isize;
        BtoRet.setTextSize(isize);
        BtoDel.setTextSize(isize);
        BtoPai.setTextSize(isize);
        BtoSearch.setTextSize(isize);
        BtoDelAll.setTextSize(isize);
        BtoEdit.setTextSize(isize);
        BtoSetShow.setTextSize(isize);
    }

    /***
     * 要操作外部存储的案例，先检查有没有写入权限
     */
    private void CheckStroagePremssion()
    {
        // Request code 1314 is the one matched in onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            }, 1314);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1314:
                // 请求被中断时结果为空，按未授权处理
                boolean bSucecss = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if (!bSucecss) {
                    Toast.makeText(this,"没有开启存储权限，无法查看外部存储案例！",Toast.LENGTH_LONG).show();
                } else {
                    // When the permission is granted, the caller receives Ret_ExitApp and this
                    // screen closes. When it is denied, only the message is shown and the screen
                    // stays open.
                    Toast.makeText(this,"已经开启存储权限，请重启软件！",Toast.LENGTH_LONG).show();
                    Intent dt = getIntent();
                    setResult(main.Ret_ExitApp,dt);
                    finish();
                }
                break;
        }
    }
}
