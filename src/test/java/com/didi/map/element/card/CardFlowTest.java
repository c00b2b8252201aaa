/*
 * Checks the MapFlowCardManger singleton for the "departure_rec_type" entrance. It must hand back
 * the same DepartureRecCardView it gave out earlier, already filled with data, while an unknown
 * type yields a model with no view. The card shows its content without the braces, and its confirm
 * button reaches the config's onCloseCardDialog. The cached card is cleared at the end, because
 * the singleton outlives the test.
 */
package com.didi.map.element.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.didi.map.element.card.entity.MapFlowCardOutPutModel;
import com.didi.map.element.card.entity.MapFlowControllCallback;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.didi.map.element.card.parking.DepartureRecCardView;
import com.didi.map.element.draw.R;
import com.sdk.poibase.model.poi.PickUpShiftBoxInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: the card flow hands out the cached card view of an entrance type. */
@RunWith(RobolectricTestRunner.class)
public class CardFlowTest {

    @Test
    public void departureRecTypeGivesTheCardViewAndUnknownTypeNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // A singleton, so the card view cached here survives into other tests unless clearCardView
        // removes it.
        MapFlowCardManger manager = MapFlowCardManger.getInstance();
        DepartureRecCardView card = manager.getDepartureRecCardView(app);
        PickUpShiftBoxInfo info = new PickUpShiftBoxInfo();
        info.title = "Pick up here";
        // The braces mark the highlighted part. The view's text must show "Walk 50 m to the gate"
        // with the braces removed.
        info.content = "Walk {50 m} to the gate";
        card.updateViewAndData(info, new MapFlowSceneParam());
        // A one-element array lets the anonymous callback record the close call.
        final boolean[] closed = {false};
        MapFlowInputConfig config = new MapFlowInputConfig("departure_rec_type", new MapFlowControllCallback() {
            @Override
            public void onCloseCardDialog() {
                closed[0] = true;
            }

            @Override
            public void onAddressNotExists() {
            }

            @Override
            public boolean isCardDialogShow() {
                return true;
            }
        });

        MapFlowCardOutPutModel model = manager.getMapFlowOutPutModel(config);
        // An unknown type with a null callback still returns a model, but its view is null.
        MapFlowCardOutPutModel unknown = manager.getMapFlowOutPutModel(new MapFlowInputConfig("no_such_type", null));

        // The model must carry the very card instance given out and filled above.
        assertSame(card, model.getView());
        assertEquals("Pick up here", card.getTopTitle());
        assertEquals("Walk 50 m to the gate",
                ((TextView) card.findViewById(R.id.departure_rec_card_select_dialog_content)).getText().toString());
        assertNull(unknown.getView());
        // Clicking confirm must lead to onCloseCardDialog, which sets closed[0].
        card.findViewById(R.id.departure_rec_card_confirm_button).performClick();
        assertTrue(closed[0]);
        // Removes the cached card, so later users of the singleton start fresh.
        manager.clearCardView("departure_rec_type");
    }
}
