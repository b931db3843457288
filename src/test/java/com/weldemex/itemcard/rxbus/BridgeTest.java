/*
 * Checks that the Bridge singleton routes each action name registered with addJsAction to the
 * matching handler of the receiver passed to init. The handler's answer must reach the callback
 * given to dispatchEvent. A second init replaces the receiver. tearDown destroys the singleton so
 * no registration carries into the next test.
 */
package com.weldemex.itemcard.rxbus;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.weldemex.itemcard.rxbus.action.OpenAlbumAction;
import com.weldemex.itemcard.rxbus.action.OpenCameraAction;
import com.weldemex.itemcard.rxbus.action.QuestionFavoriteAction;
import com.weldemex.itemcard.rxbus.action.SubmitSingleQuestionAction;
import com.weldemex.itemcard.rxbus.listener.CallBackListener;
import com.weldemex.itemcard.rxbus.listener.ReceiverEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /**
     * Gets one "action: data" entry per callback in call order, so the final assertion also checks
     * ordering.
     */
    private final List<String> mLog = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        Bridge.getInstance().destroy();
        Host.stop();
    }

    /** A screen's receiver, as the answer screen registers it: each handler answers through the action's callback. */
    private ReceiverEventListener receiver(String name) {
        return new ReceiverEventListener() {
            @Override
            public void onOpenAlbum(CallBackListener listener) {
                listener.success(name + " album");
            }

            @Override
            public void onOpenCamera(CallBackListener listener) {
                listener.success(name + " camera");
            }

            @Override
            public void onFavoriteQuestion(HandleResult result) {
                result.getCallBackListener().success(name + " favorite " + result.getArguments().getBoolean("is_favorite"));
            }

            @Override
            public void onSubmitQuestion(HandleResult result) {
                result.getCallBackListener().success(name + " submit " + result.getArguments().getString("item_question"));
            }
        };
    }

    private void dispatch(String action, Bundle arguments) {
        Bridge.getInstance().dispatchEvent(action, arguments, data -> mLog.add(action + ": " + data));
        // Idling the main looper runs whatever the dispatch posted there, so the callback has
        // landed before the next dispatch or assertion.
        ShadowLooper.idleMainLooper();
    }

    private static Bridge init(FragmentActivity screen, ReceiverEventListener receiver) {
        // Names are matched exactly as registered, so "OpenCamera" must be dispatched with that
        // casing.
        return Bridge.getInstance().init(screen, receiver)
                .addJsAction("open_album", OpenAlbumAction.class)
                .addJsAction("OpenCamera", OpenCameraAction.class)
                .addJsAction("question_favorite", QuestionFavoriteAction.class)
                .addJsAction("submit_single_question", SubmitSingleQuestionAction.class);
    }

    @Test
    public void eachActionReachesItsHandlerAndItsCallback() {
        // an earlier screen's bridge, replaced when the next screen initialises its own
        init(Host.launcher(), receiver("earlier"));
        dispatch("open_album", new Bundle());
        init(Host.launcher(), receiver("answer"));

        Bundle favorite = new Bundle();
        favorite.putBoolean("is_favorite", true);
        Bundle question = new Bundle();
        question.putString("item_question", "q1");
        dispatch("open_album", new Bundle());
        dispatch("OpenCamera", new Bundle());
        dispatch("question_favorite", favorite);
        dispatch("submit_single_question", question);

        // Only the first entry comes from the earlier receiver; every later one comes from the
        // answer receiver.
        assertEquals("[open_album: earlier album, open_album: answer album, OpenCamera: answer camera,"
                + " question_favorite: answer favorite true, submit_single_question: answer submit q1]", mLog.toString());
    }
}
