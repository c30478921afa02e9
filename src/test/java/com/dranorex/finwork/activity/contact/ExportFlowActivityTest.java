/*
 * Checks that the flow list's export screen writes the company's expense flows to an Excel
 * workbook and offers to open it. exportExpenseFlows walks from the flow list to the open-file
 * prompt and answers the file named by the view intent. rows reads that file's first sheet back as
 * text. Other tests reuse both to check what was exported.
 */
package com.dranorex.finwork.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dranorex.finwork.Constant;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.Storage;
import com.dranorex.finwork.activity.Views;
import com.dranorex.finwork.activity.app.Money;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Exporting the company's flows to an Excel file on the export screen, from the flow list. */
@RunWith(RobolectricTestRunner.class)
public class ExportFlowActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Exports the logged-in owner's expense flows on the export screen the flow list opens, opens
     * the file when asked and answers the file the app opened.
     */
    static File exportExpenseFlows() {
        // Storage is set as mounted before any screen opens, so the export screen sees it from the
        // start.
        Storage.mounted();
        FlowPathManagedActivity managed = CompanyScreens.open(FlowPathManagedActivity.class,
                FlowPathManagedActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        managed.findViewById(R.id.export_flow).performClick();
        ExportFlowActivity export = CompanyScreens.openStarted(managed, ExportFlowActivity.class);
        export.findViewById(R.id.flow_type).performClick();
        // Picks the flow type in the chooser that the flow_type row opened.
        Money.choose("支出流程");
        export.findViewById(R.id.add_btn).performClick();
        CompanyScreens.confirm();
        // the panel animates open and closed around the download: the clock moves on while waiting
        TestServer.await(() -> {
            // Each poll moves the main looper's clock 100 ms ahead so delayed animation steps run;
            // a plain idle would run only tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Matches the question's text, so no other prompt that is still showing can end the
            // wait.
            return CompanyScreens.promptShowing()
                    && Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您是否想打开文件看一下？") != null;
        });
        // By the time the question shows, the progress line must read the finished count.
        assertEquals("正在下载文件(100/100)", ((TextView) export.findViewById(R.id.progress_tv)).getText().toString());
        CompanyScreens.confirm();

        // Read from the application's shadow rather than the export screen's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no file opened", open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        // The view intent carries a content URI, and its last segment is taken as the file's name
        // inside the export folder.
        File file = new File(Constant.EXPORT_PAY_FLOW_EXCEL, open.getData().getLastPathSegment());
        assertTrue(file.isFile());
        return file;
    }

    @Test
    public void twoExpenseFlowsExportedOpenAsAnExcelFileListingBoth() throws Exception {
        CompanyScreens.ownerLoggedIn("导出流程公司");
        // Two expense flows are created by request, so exportExpenseFlows needs nothing more than
        // the logged-in owner.
        Money.flow("1", "差旅报销");
        Money.flow("1", "采购付款");

        List<String> names = new ArrayList<>();
        for (List<String> row : rows(exportExpenseFlows())) {
            // Every row's first cell is collected, header or not; the check only needs both names
            // to be among them.
            names.add(row.get(0));
        }
        assertTrue(names.toString(), names.contains("差旅报销") && names.contains("采购付款"));
    }

    /** The texts of the Excel file's first sheet, row by row. */
    static List<List<String>> rows(File excel) throws Exception {
        List<List<String>> rows = new ArrayList<>();
        // try-with-resources closes the workbook and its file, and WorkbookFactory.create works
        // out the format from the file itself.
        try (Workbook book = WorkbookFactory.create(excel)) {
            for (Row row : book.getSheetAt(0)) {
                List<String> cells = new ArrayList<>();
                // DataFormatter gives each cell's text as Excel would display it; the row iterator
                // skips undefined cells, so a blank gap moves later cells left.
                row.forEach(cell -> cells.add(new DataFormatter().formatCellValue(cell)));
                rows.add(cells);
            }
        }
        return rows;
    }
}
