/*
 * Submits survey answers, either a whole multi-question survey or a single question, as an answer
 * string sent through a BeanRequest, and keeps local vote state in step. Each submit builds the
 * string from the user's choices and fails early through the callback if it is empty or the device
 * is offline. On a response with ifsuccess 1, postExecut recomputes option percentages, sets a
 * preference flag, writes votes to VoteDbManager and fills the static caches, while loadComplete
 * reports to the callback via handleSubmitResult. The two static maps are shared with the read
 * side (loadUserChoice, isAnswered, isSurveyVoted), which checks them before falling back to the
 * database.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.ResultArray;
import com.tortemex.news2.bean.SurveyHttpResult;
import com.tortemex.news2.bean.SurveyInfo;
import com.tortemex.news2.bean.SurveyItem;
import com.tortemex.news2.bean.SurveyList;
import com.tortemex.news2.bean.SurveyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 调查数据提交与状态管理工具类
 * 封装调查答案的网络提交、本地存取、百分比计算、缓存维护等逻辑。
 */
public class SurveySubmitter {

    /**
     * Answered questions, keyed as surveyId + "_" + questionId; written by cacheResult and read by
     * loadUserChoice and isInCache, so a hit there counts as answered without a database lookup.
     */
    public static HashMap<String, ResultArray> resultCache = new HashMap<>();
    /**
     * Join count per survey id, as a string; any non-empty entry makes isSurveyVoted return true.
     */
    public static HashMap<String, String> joinCountCache = new HashMap<>();

    /**
     * 提交完整问卷（多题）到服务端
     */
    public static void submitSurveyList(final String surveyId,
                                        final String feedId,
                                        final SurveyList surveyList,
                                        final SurveyCallback callback) {
        // Null when the list or id is missing or any question has no choice, which sends the
        // caller down the failure path below.
        String url = buildSurveyAnswerParams(surveyId, surveyList);

        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail(
                        IfengNewsApp.getInstance().getString(R.string.survey_submit_fail_tip));
            }
            return;
        }

        // The offline check comes after validation, so both cases report the same generic failure
        // text.
        if (!NetworkUtils.isNetworkConnected()) {
            if (callback != null) {
                callback.onFail(
                        IfengNewsApp.getInstance().getString(R.string.survey_submit_fail_tip));
            }
            return;
        }

        BeanRequest request = new BeanRequest<>(
                UrlUtil.buildUrl(IfengNewsApp.getInstance(), url),
                new LoadListener<SurveyHttpResult>() {
                    @Override
                    public void postExecut(
                            BeanRequest<?, ?, SurveyHttpResult> bean) {
                        // A missing bean or response is handled as a load failure, so the callback
                        // still gets onFail.
                        if (bean == null
                                || bean.getResponse() == null) {
                            loadFail(bean);
                            return;
                        }

                        // Local state is changed only when the server reports ifsuccess 1.
                        if (1 == bean.getResponse().getIfsuccess()) {
                            // 计算各题选项百分比
                            Iterator<SurveyResult> iter =
                                    surveyList.getResult().iterator();
                            while (iter.hasNext()) {
                                SurveyResult sr = iter.next();
                                // Counting with countChecked true adds one to each option the user
                                // picked, so the shown percentages include this vote; running it
                                // twice on the same data would add the vote again.
                                computeOptionPercents(sr.getResultArray());
                            }
                            // Marks the survey as submitted under the key signPrefix + surveyId.
                            PreferenceUtil.putInt(
                                    IfengNewsApp.getInstance(),
                                    AppConfig.signPrefix + surveyId, 1);
                            // Stores every question's answer, fills resultCache and bumps the join
                            // count.
                            saveSurveyLocally(surveyList);
                        }
                    }

                    @Override
                    public void loadComplete(
                            BeanRequest<?, ?, SurveyHttpResult> bean) {
                        handleSubmitResult(surveyId, feedId, bean, callback);
                    }

                    @Override
                    public void loadFail(
                            BeanRequest<?, ?, SurveyHttpResult> bean) {
                        if (callback != null) {
                            callback.onFail(IfengNewsApp.getInstance().getString(
                                    R.string.survey_submit_fail_tip));
                        }
                    }
                },
                String.class,
                ApiUrls.surveyResultParser(),
                257)
                .setCache(false);

        IfengNewsApp.getBeanLoader().load(request);
    }

    /**
     * 提交单题到服务端
     */
    public static void submitSingleQuestion(final ResultArray resultArray,
                                            final String surveyId,
                                            final String feedId,
                                            final SurveyCallback callback) {
        // Null when the question has no user choice, which fails the submit before any network
        // check.
        String url = buildAnswerParams(surveyId, resultArray);

        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFail(
                        IfengNewsApp.getInstance().getString(R.string.survey_submit_fail_tip));
            }
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            if (callback != null) {
                callback.onFail(
                        IfengNewsApp.getInstance().getString(R.string.survey_submit_fail_tip));
            }
            return;
        }

        BeanRequest request = new BeanRequest<>(
                UrlUtil.buildUrl(IfengNewsApp.getInstance(), url),
                new LoadListener<SurveyHttpResult>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, SurveyHttpResult> bean) {
                        if (bean == null || bean.getResponse() == null) {
                            loadFail(bean);
                            return;
                        }

                        if (1 == bean.getResponse().getIfsuccess()) {
                            // Adds the user's vote to the option counts and recomputes percentages
                            // for this one question.
                            computeOptionPercents(resultArray);
                            PreferenceUtil.putInt(
                                    IfengNewsApp.getInstance(),
                                    AppConfig.signPrefix + surveyId, 1);

                            VoteDbManager vm = new VoteDbManager();
                            vm.saveVote(surveyId, resultArray);
                            cacheResult(surveyId, resultArray);
                            // Recounted with countChecked false so the vote added above is not
                            // added a second time; e.g. counts 3 and 5 with the first option
                            // chosen become 4 and 5, giving 9.
                            int totalVotes = countVotes(resultArray, false);
                            // Stores the sum of all option counts as the join count for this
                            // survey.
                            joinCountCache.put(surveyId, String.valueOf(totalVotes));
                            IfengLogger.logDebug("Survey", "submitSurveyDataForSingleQuestion,totalPNum:" + totalVotes);
                        }
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, SurveyHttpResult> bean) {
                        handleSubmitResult(surveyId, feedId, bean, callback);
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, SurveyHttpResult> bean) {
                        if (callback != null) {
                            callback.onFail(IfengNewsApp.getInstance().getString(
                                    R.string.survey_submit_fail_tip));
                        }
                    }
                },
                String.class,
                ApiUrls.surveyResultParser(),
                257)
                .setCache(false);

        IfengNewsApp.getBeanLoader().load(request);
    }

    /**
     * 处理提交结果回调
     */
    private static void handleSubmitResult(String surveyId,
                                           String feedId,
                                           BeanRequest<?, ?, SurveyHttpResult> bean,
                                           SurveyCallback callback) {
        // On success the callback runs first, then a vote update is broadcast for the survey and
        // feed item.
        if (1 == bean.getResponse().getIfsuccess()) {
            if (callback != null) {
                callback.onSuccess();
            }
            VoteBroadcastHelper.sendVoteItemUpdate(surveyId, feedId);
        } else {
            String msg = IfengNewsApp.getInstance().getString(R.string.survey_submit_fail_tip);
            String expireMsg = IfengNewsApp.getInstance().getString(R.string.survey_is_expire);
            // The expiry text is shown only when the server message equals that string exactly;
            // any other failure gets the generic text.
            if (expireMsg.equals(bean.getResponse().getMsg())) {
                msg = expireMsg;
            }
            if (callback != null) {
                callback.onFail(msg);
            }
        }
    }

    // ==================== 数据填充与校验 ====================

    /**
     * 将 surveyinfo 字段 flat 填充到 SurveyList
     */
    public static void fillSurveyFromInfo(SurveyList list) {
        // Rounds the server's percentages first, so they are normalised even when surveyinfo or
        // result is missing.
        if (list == null) {
            return;
        }
        calculateResultPercents(list.getResult());
        SurveyInfo info = list.getSurveyinfo();
        if (info == null) {
            return;
        }
        List<SurveyResult> result = list.getResult();
        if (result == null) {
            return;
        }
        // Copies the nested surveyinfo fields onto the list itself; later lookups such as
        // isAllAnswered and increaseJoinCount read list.getId(), which is set here.
        list.setId(info.getId());
        list.setStaticId(info.getStaticId());
        list.setTitle(info.getTitle());
        list.setResult(result);
        list.setExpire(info.getExpire());
        list.setJoinCount(list.getCount());
        list.setVoteInFeed("1");
    }

    /**
     * 检查所有题目是否已选
     */
    public static boolean isAllAnswered(SurveyList list) {
        if (list == null) {
            return false;
        }
        List<SurveyResult> questions = list.getResult();
        if (questions == null || questions.isEmpty()) {
            return false;
        }
        // Stops at the first null or unanswered question; a question counts as answered if it is
        // in resultCache or has stored vote items.
        int total = questions.size();
        for (int index = 0; index < total; index++) {
            SurveyResult result = questions.get(index);
            if (result == null) {
                return false;
            }
            if (!isAnswered(list.getId(), result.getResultArray())) {
                IfengLogger.logDebug("Survey", "第" + (index + 1) + "题未选");
                return false;
            }
        }
        return true;
    }

    // ==================== 答案参数构建 ====================

    private static String buildAnswerParams(String surveyId, ResultArray answer) {
        // Produces signPrefix + surveyId followed by every choice string in insertion order, e.g.
        // "&sur[7][]=3&sur[7][]=5" for two picks on question 7.
        StringBuilder sb = new StringBuilder(
                AppConfig.signPrefix + surveyId);
        LinkedHashSet<String> choices = answer.getUserChoice();
        if (choices.size() == 0) {
            return null;
        }
        for (String choice : choices) {
            sb.append(choice);
        }

        return sb.toString();
    }

    // ==================== 本地存取 ====================

    /**
     * 将调查结果保存到本地存储
     */
    public static void saveSurveyLocally(SurveyList list) {
        if (list == null) {
            return;
        }
        // Expects surveyinfo to be set, as its id is read without a null check; increaseJoinCount
        // later uses list.getId() instead.
        String surveyId = list.getSurveyinfo().getId();
        List<SurveyResult> data = list.getResult();
        if (data == null || data.isEmpty()) {
            return;
        }
        VoteDbManager vm = new VoteDbManager();
        int total = data.size();
        // Each question's answer is written to the database and to resultCache under the same
        // survey id.
        for (int index = 0; index < total; index++) {
            ResultArray answer = data.get(index).getResultArray();
            vm.saveVote(surveyId, answer);
            cacheResult(surveyId, answer);
        }
        increaseJoinCount(list);
    }

    // ==================== 百分比计算 ====================

    /**
     * 计算调查中所有题的选项百分比
     */
    public static void calculateResultPercents(List<SurveyResult> results) {
        if (results == null) {
            return;
        }
        // Null questions are skipped; each remaining one is normalised by roundOptionPercents.
        for (SurveyResult result : results) {
            if (result == null) {
                continue;
            }
            ResultArray resultArray = result.getResultArray();
            roundOptionPercents(resultArray);
        }
    }

    /**
     * 精确计算单题百分比（先标记用户选择）
     */
    public static void computeOptionPercents(ResultArray resultArray) {
        if (resultArray == null) {
            return;
        }
        ArrayList<SurveyItem> options = resultArray.getOption();
        if (options == null) {
            return;
        }
        // Counting with countChecked true also sets the checked flags and adds the user's vote
        // before the total is taken.
        int pNum = countVotes(resultArray, true);
        int total = options.size();
        long percentSum = 0;
        for (int i = 0; i < total; i++) {
            SurveyItem item = options.get(i);
            if (item == null) {
                continue;
            }
            // With no votes at all, every option shows 0 rather than dividing by zero.
            if (pNum <= 0) {
                item.setNump("0");
            } else {
                try {
                    long percent;
                    // The last option takes 100 minus the rounded earlier ones so the column sums
                    // to 100; e.g. counts 1, 1, 1 give 33, 33, 34. If the last option is null it
                    // is skipped, and no option gets the remainder.
                    if (i >= total - 1) {
                        percent = 100 - percentSum;
                    } else {
                        double ratio = item.getNum() / (double) pNum * 100;
                        percent = Math.round(ratio);
                        percentSum += percent;
                    }
                    // Rounding up can push the earlier sum past 100: counts 91, 109, 0 give 46 and
                    // 55, leaving -1 for the last option, which is shown as 0.
                    item.setNump(percent < 0 ? "0" : percent + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setNump("0");
                }
            }
        }
    }

    /**
     * 快速四舍五入计算百分比（不标记用户选择）
     */
    private static void roundOptionPercents(ResultArray resultArray) {
        if (resultArray == null) {
            return;
        }
        ArrayList<SurveyItem> options = resultArray.getOption();
        if (options == null) {
            return;
        }
        // Only used to detect a survey with no votes; the percentages themselves come from the
        // nump strings already on the options.
        int pNum = countVotes(resultArray, false);
        int total = options.size();
        long percentSum = 0;
        for (int i = 0; i < total; i++) {
            SurveyItem item = options.get(i);
            if (item == null) {
                continue;
            }
            if (pNum <= 0) {
                item.setNump("0");
            } else {
                long percent;
                try {
                    // Rounds the server-supplied percent string, e.g. "33.3" becomes 33; an
                    // unparseable value counts as 0.
                    percent = Math.round(Double.parseDouble(item.getNump()));
                } catch (Exception e) {
                    e.printStackTrace();
                    percent = 0;
                }
                // As in computeOptionPercents, the last option gets the remainder so the values
                // sum to 100, and a negative remainder is shown as 0.
                if (i < total - 1) {
                    percentSum += percent;
                } else {
                    percent = 100 - percentSum;
                }
                item.setNump(percent < 0 ? "0" : percent + "");
            }
        }
    }

    /**
     * 统计总投票数
     *
     * @param countChecked 是否标记用户选择
     */
    private static int countVotes(@NonNull ResultArray resultArray, boolean countChecked) {
        ArrayList<SurveyItem> options = resultArray.getOption();
        if (options == null) {
            return 0;
        }
        int totalVotes = 0;
        for (SurveyItem option : options) {
            if (option == null) {
                continue;
            }
            // Mutating mode: options whose "&sur[q][]=item" string is among the user's choices get
            // one more vote and are checked, and all other options are unchecked.
            if (countChecked) {
                String selector = buildSurveyParam(resultArray.getQuestionid(),
                        option.getItemid());
                // If the question or item id is empty, the selector is null and cannot match, so
                // that option ends up unchecked.
                if (resultArray.getUserChoice().contains(selector)) {
                    option.setNum(option.getNum() + 1);
                    option.setChecked(true);
                } else {
                    option.setChecked(false);
                }
            }
            // The total includes any vote added just above.
            totalVotes += option.getNum();
        }
        return totalVotes;
    }

    // ==================== 缓存 ====================

    private static void cacheResult(String surveyId, ResultArray result) {
        if (TextUtils.isEmpty(surveyId) || result == null) {
            return;
        }
        // Same key format as loadUserChoice and isInCache; a later save for the same question
        // replaces the entry.
        String cacheKey = surveyId + "_" + result.getQuestionid();
        resultCache.put(cacheKey, result);
    }

    private static String buildSurveyAnswerParams(String surveyId,
                                                  SurveyList surveyList) {
        if (surveyList == null) {
            return null;
        }

        if (TextUtils.isEmpty(surveyId)) {
            return null;
        }

        StringBuffer url = new StringBuffer(
                AppConfig.signPrefix + surveyId);
        // The question count comes from surveyinfo's question ids, while answers are read by
        // position from the result list, so both must line up in order and length.
        int questionCount = surveyList.getSurveyinfo().getQuestionids().size();
        List<SurveyResult> results = surveyList.getResult();
        for (int i = 0; i < questionCount; i++) {
            LinkedHashSet<String> choices =
                    results.get(i).getResultArray().getUserChoice();
            // Returns null at the first question without a choice, so nothing is sent for a partly
            // filled survey.
            if (choices.size() == 0) {
                IfengLogger.logDebug("Survey", "第" + (i + 1) + "题未选");
                return null;
            }
            for (String choice : choices) {
                url.append(choice);
            }
        }

        return url.toString();
    }
    /**
     * Returns the cached ResultArray when one exists, replacing the one passed in; otherwise it
     * marks stored choices on the given object and returns it, so callers must use the return
     * value.
     */
    public static ResultArray loadUserChoice(ResultArray resultArray,
                                             String surveyId,
                                             String questionId) {
        if (resultArray == null
                || TextUtils.isEmpty(surveyId)
                || TextUtils.isEmpty(questionId)) {
            return resultArray;
        }
        ArrayList<SurveyItem> options = resultArray.getOption();
        // Questions with fewer than two options are returned unchanged.
        if (options == null || options.size() < 2) {
            return resultArray;
        }
        // 优先尝试从缓存读取
        boolean fromCache = false;
        ResultArray cached = resultArray;
        if (!TextUtils.isEmpty(surveyId)
                && !TextUtils.isEmpty(questionId)) {
            String cacheKey = surveyId + "_" + questionId;
            ResultArray cachedResult = resultCache.get(cacheKey);
            if (cachedResult != null) {
                cached = cachedResult;
                fromCache = true;
            }
        }

        // 缓存未命中则从本地存储读取
        if (!fromCache) {
            // For single-choice questions only the first stored match is checked; options are only
            // set to checked here, never cleared.
            boolean isSingleChoice = TextUtils.equals(
                    cached.getChoosetype(), "single");
            VoteDbManager store = new VoteDbManager();
            List<String> voteItems =
                    store.getVoteItemIds(surveyId, questionId);
            if (voteItems != null && !voteItems.isEmpty()) {
                for (int i = 0; i < options.size(); i++) {
                    SurveyItem item = options.get(i);
                    if (voteItems.contains(item.getItemid())) {
                        item.setChecked(true);
                        if (isSingleChoice) {
                            break;
                        }
                    }
                }
            }
        }
        return cached;
    }
    /**
     * True as soon as any non-null question has choosetype "multiple"; null entries are skipped.
     */
    public static boolean hasMultipleChoice(SurveyList list) {
        if (list == null) {
            return false;
        }
        List<SurveyResult> results = list.getResult();
        if (results == null || results.isEmpty()) {
            return false;
        }
        for (SurveyResult result : results) {
            if (result == null) {
                continue;
            }
            ResultArray resultArray = result.getResultArray();
            if (resultArray == null) {
                continue;
            }
            if (TextUtils.equals("multiple",
                    resultArray.getChoosetype())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Removes null questions and questions without a ResultArray from the list in place, and
     * returns null if none remain, so callers can test a single result.
     */
    public static SurveyList filterValidResults(SurveyList list) {
        if (list == null) {
            return null;
        }
        List<SurveyResult> results = list.getResult();
        if (results == null || results.isEmpty()) {
            return null;
        }
        Iterator<SurveyResult> iter = results.iterator();
        while (iter.hasNext()) {
            SurveyResult result = iter.next();
            if (result == null) {
                iter.remove();
                continue;
            }
            if (result.getResultArray() == null) {
                iter.remove();
            }
        }
        if (results.isEmpty()) {
            return null;
        }
        return list;
    }
    /**
     * Only position 0 is considered; true when the first question has more than three options, and
     * any exception along the chain, such as a null link, gives false.
     */
    public static boolean hasManyOptions(int position,
                                         SurveyList list) {
        if (position != 0) {
            return false;
        }
        try {
            ArrayList<SurveyItem> options =
                    list.getResult().get(0).getResultArray().getOption();
            if (options.size() > 3) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Builds one choice string, e.g. question 7 and item 3 give "&sur[7][]=3"; countVotes matches
     * this format against the stored user choices, so both must stay the same. Returns null if
     * either id is empty.
     */
    public static String buildSurveyParam(String questionId,
                                          String itemId) {
        if (TextUtils.isEmpty(questionId)
                || TextUtils.isEmpty(itemId)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("&")
                .append("sur")
                .append("[")
                .append(questionId)
                .append("]")
                .append("[")
                .append("")
                .append("]")
                .append("=")
                .append(itemId);
        return sb.toString();
    }
    /**
     * A join-count cache entry from this session counts as voted before the database is checked.
     */
    public static boolean isSurveyVoted(@NonNull SurveyList list) {
        String surveyId = list.getId();
        if (TextUtils.isEmpty(surveyId)) {
            return false;
        }
        String joinCount = joinCountCache.get(surveyId);
        if (!TextUtils.isEmpty(joinCount)) {
            return true;
        }
        VoteDbManager vm = new VoteDbManager();
        if (vm.hasVoteItems(surveyId)) {
            return true;
        }
        return false;
    }

    /**
     * The cache is checked first, so the database is read only on a miss.
     */
    public static boolean isAnswered(String surveyId,
                                     ResultArray result) {
        return isInCache(surveyId, result) || isInLocalStore(surveyId, result);
    }

    private static boolean isInCache(String surveyId,
                                     ResultArray result) {
        if (result == null
                || TextUtils.isEmpty(surveyId)
                || TextUtils.isEmpty(result.getQuestionid())) {
            return false;
        }
        String questionId = result.getQuestionid();
        String cacheKey = surveyId + "_" + questionId;
        ResultArray cached = resultCache.get(cacheKey);
        return cached != null;
    }

    private static boolean isInLocalStore(String surveyId,
                                          ResultArray result) {
        if (result == null
                || TextUtils.isEmpty(surveyId)
                || TextUtils.isEmpty(result.getQuestionid())) {
            return false;
        }
        String questionId = result.getQuestionid();
        VoteDbManager store = new VoteDbManager();
        List<String> answers = store.getVoteItemIds(surveyId, questionId);
        return answers != null && !answers.isEmpty();
    }
    private static void increaseJoinCount(SurveyList list) {
        if (list == null) {
            return;
        }

        String surveyId = list.getId();
        if (TextUtils.isEmpty(surveyId)) {
            return;
        }

        // Falls back to joinCount when count is empty; e.g. "120" becomes "121" in joinCountCache,
        // while a non-numeric value is logged and nothing is stored.
        String count = list.getCount();
        if (TextUtils.isEmpty(count)) {
            count = list.getJoinCount();
        }

        if (!TextUtils.isEmpty(count)) {
            try {
                long number = Long.parseLong(count);
                number += 1;
                count = "" + number;
                joinCountCache.put(surveyId, count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * True only for position 0 with a non-null list.
     */
    public static boolean isFirstValid(int position,
                                       SurveyList list) {
        return position == 0 && list != null;
    }
    /**
     * onFail receives text ready to show to the user, either the generic failure or the expiry
     * message.
     */
    public interface SurveyCallback {
        void onSuccess();
        void onFail(String message);
    }
}
