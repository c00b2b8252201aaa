// Stand-in for androidx.constraintlayout's Group (an AAR Maven cannot use): an invisible view whose
// visibility is given to the sibling views named in its constraint_referenced_ids attribute.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

public class Group extends View {
    private String[] mReferencedIds = new String[0];

    public Group(Context context) {
        super(context);
    }

    public Group(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("constraint_referenced_ids".equals(attrs.getAttributeName(i))) {
                    mReferencedIds = attrs.getAttributeValue(i).split(",");
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ViewParent parent = getParent();
        if (!(parent instanceof View)) {
            return;
        }
        // Visibility reaches the siblings only at this call, and only once the Group has a View
        // parent; the library's Group also reapplies it at layout.
        for (String name : mReferencedIds) {
            int id = getResources().getIdentifier(name.trim(), "id", getContext().getPackageName());
            View v = id == 0 ? null : ((View) parent).findViewById(id);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }
}
