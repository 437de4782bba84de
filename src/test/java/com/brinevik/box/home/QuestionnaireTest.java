/*
 * Tests the style questionnaire in ImageTestActivity3 and the adapters that draw its questions.
 * The first test walks every page, using shown, tap and next on visible views and idling the main
 * looper after each action. It then reads each group's stored answers back through answers and
 * compares their exact JSON. Two tests open the screen from the Like tab on a single group, with
 * answers seeded through saveAnswers or a direct save call. The last test binds GroupAdapter and
 * UserStyleAdapter rows without the screen to check that a reused holder shows and edits only its
 * current question's answer.
 */
package com.brinevik.box.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinevik.box.R;
import com.brinevik.box.TestSupport;
import com.brinevik.box.adapter.GroupAdapter;
import com.brinevik.box.adapter.UserStyleAdapter;
import com.brinevik.box.adapter.holder.GroupHolder;
import com.brinevik.box.adapter.holder.UserStyleHolder;
import com.brinevik.box.bean.UserStyleBean;
import com.brinevik.box.view.activity.home.ImageTestActivity3;
import com.brinevik.box.view.activity.home.RecentPhotoActivity;
import com.brinevik.box.view.activity.like.CompleteActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    /**
     * Set by each test before it uses shown, tap or next, which all read the window of the
     * activity held here.
     */
    private Activity screen;

    private List<View> shown(int id) {
        // Idles the main looper first, so views posted by the last action are in place before
        // Shop.shown collects them from the decor view.
        shadowOf(Looper.getMainLooper()).idle();
        return Shop.shown(screen.getWindow().getDecorView(), id);
    }

    private void tap(int id, int index) {
        // index picks among the matches in the order shown returns them; an index past the end
        // throws.
        shown(id).get(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void next(String expectedToast) throws Exception {
        // Toasts are cleared before the tap, so waitForToast can only match a toast produced by
        // this tap.
        ShadowToast.reset();
        TestSupport.click(screen, R.id.ivNext);
        shadowOf(Looper.getMainLooper()).idle();
        // null means the step is expected to pass, and no toast is checked.
        if (expectedToast != null) {
            TestSupport.waitForToast(expectedToast);
        }
    }

    private static void pickerButton(Dialog dialog, int id, String text) {
        View root = dialog.getWindow().getDecorView();
        // An id of 0 makes the button be found by its text instead.
        View button = id != 0 ? root.findViewById(id) : findText(root, text);
        button.performClick();
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the string, and
     * returns null when none matches.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** fieldId -> stored answers of a question group on the stand-in. */
    private static Map<String, String> answers(String token, String group) throws Exception {
        Map<String, String> out = new HashMap<>();
        // The group name is non-ASCII, so it is URL-encoded; only the first entry of data is read.
        JsonObject node = TestSupport.call("user/userStyle/get?keys=" + URLEncoder.encode(group, "utf-8"), null, token)
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("node");
        // Fields are pages that may hold subfields; answers from both levels go into one map, and
        // a repeated fieldId overwrites the earlier entry.
        for (JsonElement page : node.getAsJsonArray("fields")) {
            JsonObject p = page.getAsJsonObject();
            if (p.has("answer")) {
                // The answer is kept as its JSON text, so the tests compare whole serialised
                // objects, answerRemark included.
                out.put(p.get("fieldId").getAsString(), p.get("answer").toString());
            }
            if (p.has("fields")) {
                for (JsonElement c : p.getAsJsonArray("fields")) {
                    if (c.getAsJsonObject().has("answer")) {
                        out.put(c.getAsJsonObject().get("fieldId").getAsString(), c.getAsJsonObject().get("answer").toString());
                    }
                }
            }
        }
        return out;
    }

    @Test
    public void everyKindOfQuestionTakesItsAnswerAndRequiredOnesAreAsked() throws Exception {
        final String token = TestSupport.newUser();
        screen = Robolectric.buildActivity(ImageTestActivity3.class).setup().get();
        TestSupport.waitUntil("first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first page is ready once both of its seek bars are shown.
                return shown(R.id.seekBar).size() == 2;
            }
        });
        // Going back from the first page is refused with a toast.
        TestSupport.click(screen, R.id.ivPrey);
        TestSupport.waitForToast("已经是第一页了");

        // body: two seek bars, then a picture choice
        next("身高未填，请完成选择");
        ((SeekBar) shown(R.id.seekBar).get(0)).setProgress(30);
        ((SeekBar) shown(R.id.seekBar).get(1)).setProgress(20);
        // Both bars are set, so the first body page passes; settings of 30 and 20 come back below
        // as 170 and 55.
        next(null);
        next("体型未填，请完成选择");
        // Picture index 1 becomes the stored shape answer.
        tap(R.id.layout1, 1);
        next(null);

        // basic: a date and an option picker, each with its own remark box, then two single choices
        ((TextView) shown(R.id.edCommonInput).get(1)).setText("周末上班");
        // The first picker opens a date dialog that closes through tv_finish; the stored date is
        // whatever the picker shows, so only its yyyy-MM-dd form is checked below.
        tap(R.id.chooseTime, 0);
        pickerButton(ShadowDialog.getLatestDialog(), R.id.tv_finish, null);
        // The job remark was typed but no job was chosen, so the page is refused; the remark is
        // still kept and comes back as the job's answerRemark.
        next("职业未填，请完成选择");
        tap(R.id.chooseTime, 1);
        // With id 0, pickerButton searches this dialog for its confirm text.
        pickerButton(ShadowDialog.getLatestDialog(), 0, "确定");
        next(null);
        // Indexes count across every chooseItem on the page: index 1 answers only the top size, so
        // the bottom size is still asked for, and index 7 gives the stored bottom size.
        tap(R.id.chooseItem, 1);
        next("裤子尺码未填，请完成选择");
        tap(R.id.chooseItem, 7);
        next(null);

        // style: multiple choice with a remark, choice without title, an optional one, pictures
        tap(R.id.chooseItem, 0);
        tap(R.id.chooseItem, 3);
        ((TextView) shown(R.id.edCommonInput).get(0)).setText("不要荧光色");
        next(null);
        // The occasions question is required and refuses an empty page.
        next("常穿场合未填，请完成选择");
        tap(R.id.chooseItem, 2);
        next(null);
        // This page is passed unanswered, and its field avoid stays unset, as the assertions below
        // check.
        next(null);
        // Round images 0 and 2 become the two stored styles answers.
        tap(R.id.selectRoundImage, 0);
        tap(R.id.selectRoundImage, 2);
        next(null);

        // styling group, then the photos
        tap(R.id.chooseItem, 4);
        next(null);
        tap(R.id.layout1, 2);
        next(null);
        // One more page is passed with no answer before the photo screen opens.
        next(null);
        TestSupport.waitForStarted(screen, RecentPhotoActivity.class);

        Map<String, String> body = answers(token, "身材");
        // A remark shows up as answerRemark only where one was typed.
        assertEquals("{\"answers\":[\"170\"]}", body.get("height"));
        assertEquals("{\"answers\":[\"55\"]}", body.get("weight"));
        assertEquals("{\"answers\":[\"梨型\"]}", body.get("shape"));
        Map<String, String> basic = answers(token, "基本");
        // Only the date format is checked, because the picked date depends on the picker's
        // starting value.
        assertTrue(basic.get("birthday").matches("\\{\"answers\":\\[\"\\d{4}-\\d{2}-\\d{2}\"]}"));
        assertEquals("{\"answers\":[\"学生\"],\"answerRemark\":\"周末上班\"}", basic.get("job"));
        assertEquals("{\"answers\":[\"S\"]}", basic.get("top_size"));
        assertEquals("{\"answers\":[\"27\"]}", basic.get("bottom_size"));
        Map<String, String> style = answers(token, "风格");
        assertEquals("{\"answers\":[\"黑色\",\"蓝色\"],\"answerRemark\":\"不要荧光色\"}", style.get("colors"));
        assertEquals("{\"answers\":[\"休闲\"]}", style.get("occasions"));
        assertEquals("{\"answers\":[\"简约\",\"优雅\"]}", style.get("styles"));
        // The unanswered optional question has no answer key at all.
        assertEquals(null, style.get("avoid"));
        Map<String, String> styling = answers(token, "搭配定制");
        assertEquals("{\"answers\":[\"外套\"]}", styling.get("need_items"));
        assertEquals("{\"answers\":[\"500元以上\"]}", styling.get("budget"));
    }

    @Test
    public void aSavedRemarkShowsInItsBoxAndStaysWhenTheLikeTabChangesTheChoice() throws Exception {
        final String token = TestSupport.newUser();
        JsonObject answer = new JsonObject();
        answer.add("answers", new com.google.gson.Gson().toJsonTree(new String[]{"黑色"}));
        answer.addProperty("answerRemark", "深色为主");
        JsonObject field = new JsonObject();
        field.addProperty("fieldId", "colors");
        field.add("answer", answer);
        com.google.gson.JsonArray body = new com.google.gson.JsonArray();
        body.add(field);
        // Seeds the colours answer with a remark before the screen opens, so the remark box must
        // show what was stored.
        assertTrue(TestSupport.call("user/userStyle/save", body, token).get("success").getAsBoolean());

        // Group 1 opens on the colours page, recognised by its six choices.
        openFromTheLikeTab(1, 6);
        assertEquals("深色为主", ((TextView) shown(R.id.edCommonInput).get(0)).getText().toString());
        // Tapping choice 3 adds a second colour; the saved answer must keep the seeded remark
        // unchanged.
        tap(R.id.chooseItem, 3);
        next(null);
        TestSupport.waitUntil("the changed colours", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polled because the answer is saved only after next, and not at the moment the
                // page changes.
                return "{\"answers\":[\"黑色\",\"蓝色\"],\"answerRemark\":\"深色为主\"}".equals(answers(token, "风格").get("colors"));
            }
        });
    }

    /**
     * Arguments must come in fieldId and answer pairs, each saved as a one-element answers array;
     * an odd count runs past the end of the array.
     */
    private static void saveAnswers(String token, String... idAndAnswer) throws Exception {
        com.google.gson.JsonArray body = new com.google.gson.JsonArray();
        for (int i = 0; i < idAndAnswer.length; i += 2) {
            JsonObject answer = new JsonObject();
            com.google.gson.JsonArray answers = new com.google.gson.JsonArray();
            answers.add(idAndAnswer[i + 1]);
            answer.add("answers", answers);
            JsonObject field = new JsonObject();
            field.addProperty("fieldId", idAndAnswer[i]);
            field.add("answer", answer);
            body.add(field);
        }
        // All pairs are sent in one save call, which must report success.
        assertTrue(TestSupport.call("user/userStyle/save", body, token).get("success").getAsBoolean());
    }

    /** Opened from the Like tab on a group (1 style, 2 styling), once its first page shows its choices. */
    private void openFromTheLikeTab(int group, final int choices) throws Exception {
        // POSITION selects the group, and IS_LIKE 1 marks the screen as opened from the Like tab.
        screen = Robolectric.buildActivity(ImageTestActivity3.class, new android.content.Intent()
                .putExtra("POSITION", group).putExtra(com.brinevik.box.constant.Constant.IS_LIKE, 1)).setup().get();
        TestSupport.waitUntil("group " + group, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for the exact count of choices shows that the group's first page has
                // loaded.
                return shown(R.id.chooseItem).size() == choices;
            }
        });
    }

    @Test
    public void fromTheLikeTabTheEndWaitsForEveryOtherRequiredAnswer() throws Exception {
        String token = TestSupport.newUser();
        // Seeds the other required answers but leaves styles out, so the end of the styling group
        // has one answer missing.
        saveAnswers(token, "height", "165", "weight", "50", "shape", "梨型", "birthday", "1990-01-01", "job", "学生",
                "top_size", "M", "bottom_size", "27", "colors", "黑色", "occasions", "通勤");
        openFromTheLikeTab(2, 5);
        tap(R.id.chooseItem, 0);
        next(null);
        tap(R.id.layout1, 0);
        next(null);
        // The last next is refused with a toast whose expected text begins with a space, and no
        // screen is started.
        next(" 请完成其他项");
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // With styles saved and the styling answers kept from the first run, three empty nexts now
        // reach CompleteActivity.
        saveAnswers(token, "styles", "简约");
        openFromTheLikeTab(2, 5);
        next(null);
        next(null);
        next(null);
        TestSupport.waitForStarted(screen, CompleteActivity.class);
    }

    private static <T> List<T> fields(String json, TypeToken<List<T>> type) {
        // Gson's fromJson on a string parses leniently, which lets the fixtures use unquoted keys
        // and single quotes.
        return new Gson().fromJson(json, type.getType());
    }

    /** Rows as the pages bind them, and bound again on a holder that showed another question. */
    @Test
    public void aRowShowsAndTakesOnlyItsOwnQuestionsAnswer() throws Exception {
        // A plain Activity only hosts the views here; no questionnaire screen is involved.
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(screen);
        parent.setLayoutManager(new LinearLayoutManager(screen));

        List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> dates = fields("[{fieldId:'birthday',type:'InputField',layout:'date',"
                + "nameDisplay:'生日',appendRemark:1,answer:{answers:['1990-01-01'],answerRemark:'农历'}},"
                + "{fieldId:'wedding',type:'InputField',layout:'date',nameDisplay:'纪念日',appendRemark:1}]",
                new TypeToken<List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean>>() {
                });
        GroupAdapter dateRows = new GroupAdapter();
        // The row kind is given as the field's type and layout joined by an underscore.
        dateRows.addList(dates, "InputField_date", screen);
        // One holder is bound first to row 0 and then to row 1, as RecyclerView recycling would
        // do.
        GroupHolder date = dateRows.createViewHolder(parent, 0);
        dateRows.bindViewHolder(date, 0);
        dateRows.bindViewHolder(date, 1);
        // Row 1 has no answer, so the reused remark box must be empty rather than keep row 0's
        // remark, and the date text colour must be text_dark.
        assertEquals("", date.mEdCommonInput.getText().toString());
        assertEquals(screen.getResources().getColor(R.color.text_dark), date.mTvTime.getCurrentTextColor());
        // Typing into the reused box must leave row 0's stored remark unchanged.
        date.mEdCommonInput.setText("周年");
        assertEquals("农历", dates.get(0).getAnswer().getAnswerRemark());

        List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean> numbers = fields("[{fieldId:'height',type:'NumberField',layout:'linerVertical',"
                + "nameDisplay:'身高',min:100,max:250,unit:'cm',answer:{answers:['240']}},{fieldId:'weight',type:'NumberField',"
                + "layout:'linerVertical',nameDisplay:'体重',min:30,max:150,unit:'kg',answer:{answers:['60']}}]",
                new TypeToken<List<UserStyleBean.NodeBean.FieldsBeanX.FieldsBean>>() {
                });
        GroupAdapter numberRows = new GroupAdapter();
        numberRows.addList(numbers, "NumberField_linerVertical", screen);
        GroupHolder number = numberRows.createViewHolder(parent, 0);
        numberRows.bindViewHolder(number, 0);
        // Progress is the answer minus min: 240 - 100 = 140.
        assertEquals(140, number.mSeekBar.getProgress());
        // Rebinding the holder to row 1 must leave row 0's stored answer at 240.
        numberRows.bindViewHolder(number, 1);
        assertEquals("[240]", numbers.get(0).getAnswer().getAnswers().toString());

        List<UserStyleBean.NodeBean.FieldsBeanX> questions = fields("[{fieldId:'work',type:'GroupField',layout:'linerVertical',nameDisplay:'工作',required:true,"
                + "fields:[{fieldId:'job',type:'RadioField',layout:'linerVertical',nameDisplay:'职业',options:[{val:'学生'}]}]},"
                + "{fieldId:'colors',type:'MultiCheckField',layout:'linerVertical',nameDisplay:'颜色',appendRemark:1,"
                + "options:[{val:'黑色'}],answer:{answers:['黑色'],answerRemark:'深色'}},"
                + "{fieldId:'tones',type:'MultiCheckField',layout:'linerVertical',nameDisplay:'色调',appendRemark:1,options:[{val:'冷'}]}]",
                new TypeToken<List<UserStyleBean.NodeBean.FieldsBeanX>>() {
                });
        UserStyleAdapter pages = new UserStyleAdapter(screen);
        pages.addList(questions, 0);
        // The GroupField question maps to view type 6, and its holder is created with that type.
        assertEquals(6, pages.getItemViewType(0));
        UserStyleHolder group = pages.createViewHolder(parent, 6);
        pages.bindViewHolder(group, 0);
        // The group row gets a nested adapter for its subfields.
        assertNotNull(group.mGroupList.getAdapter());
        // The holder for rows 1 and 2 is created as type 3 and then reused from the answered
        // colours row to the unanswered tones row.
        UserStyleHolder multi = pages.createViewHolder(parent, 3);
        pages.bindViewHolder(multi, 1);
        pages.bindViewHolder(multi, 2);
        assertEquals("", multi.mEdCommonInput.getText().toString());
        multi.mEdCommonInput.setText("浅色");
        // Typing into the reused box must not overwrite the colours remark.
        assertEquals("深色", questions.get(1).getAnswer().getAnswerRemark());
    }
}
