package com.vungle.warren.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.vungle.warren.error.AdError2;
import com.vungle.warren.priority.PriorityJob;
import com.vungle.warren.priority.mapping.DefaultThreadPriority;
import com.vungle.warren.priority.mapping.ThreadPriorityMapper;
import com.vungle.warren.ui.state.ViewState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

// The contracts are implemented by the ad SDK that uses them; here proxies stand for that SDK.
@RunWith(RobolectricTestRunner.class)
public class AdViewContractsTest {

    @Test
    public void presentersDriveTheWindowViewAndReportToTheirListener() {
        List<String> calls = new ArrayList<>();
        AdWindowView window = proxy(AdWindowView.class, (p, m, args) -> {
            calls.add(m.getName());
            return null;
        });
        List<Object> events = new ArrayList<>();
        Presenter.EventListener listener = new Presenter.EventListener() {
            @Override
            public void onError(AdError2 error, String placementReferenceId) {
                events.add(error);
            }

            @Override
            public void onNext(String id, String placementThatTransitions, String url) {
                events.add(id);
            }
        };
        AdView2[] attached = new AdView2[1];
        Presenter.EventListener[] registered = new Presenter.EventListener[1];
        AdError2 error = new AdError2();
        InvocationHandler presenter = (p, m, args) -> {
            switch (m.getName()) {
                case "attach": attached[0] = (AdView2) args[0]; attached[0].setPresenter((Presenter) p); break;
                case "setEventListener": registered[0] = (Presenter.EventListener) args[0]; break;
                case "onMraidAction": attached[0].close(); registered[0].onNext((String) args[0], null, null); break;
                case "onMediaError": registered[0].onError(error, "placement1"); return true;
            }
            return null;
        };

        MraidPresenter mraid = proxy(MraidPresenter.class, presenter);
        mraid.setEventListener(listener);
        mraid.attach(window, new ViewState());
        mraid.onMraidAction("close");
        VideoPresenter video = proxy(VideoPresenter.class, presenter);
        video.setEventListener(listener);
        video.attach(window, new ViewState());
        video.onMediaError("decoder failed");

        assertSame(window, attached[0]);
        assertEquals(List.of("setPresenter", "close", "setPresenter"), calls);
        assertEquals(List.of("close", error), events);
    }

    @Test
    public void threadPriorityFollowsJobPriority() {
        ThreadPriorityMapper mapper = new DefaultThreadPriority();
        assertEquals(10, mapper.makeAndroidThreadPriority(job(5)));
        assertEquals(10, mapper.makeAndroidThreadPriority(job(2)));
        assertEquals(12, mapper.makeAndroidThreadPriority(job(0)));
        assertEquals(19, mapper.makeAndroidThreadPriority(job(-20)));
    }

    private static PriorityJob job(int priority) {
        return () -> priority;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
