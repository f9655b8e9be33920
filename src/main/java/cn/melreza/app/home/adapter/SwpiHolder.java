/*
 * Holds the three text views of one policy row and fills them from an entry. The views are looked
 * up once, in the constructor. bind only sets text and reads the entry's title, post date and
 * summary fields.
 */
package cn.melreza.app.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.home.R;
import cn.melreza.app.home.bean.HomePolicyList;

public class SwpiHolder extends RecyclerView.ViewHolder {
    public TextView addressView;
    public TextView timeView;
    public TextView typeView;

    public SwpiHolder(View itemView) {
        super(itemView);


        addressView = itemView.findViewById(R.id.tv_address);
        timeView = itemView.findViewById(R.id.tv_time);
        typeView = itemView.findViewById(R.id.tv_type);

    }


    public void bind(HomePolicyList policy, int index) {
        // A null entry returns early, so a recycled view keeps whatever texts it showed for an
        // earlier entry.
        if (policy == null) {
            return;
        }
        addressView.setText(policy.title);
        timeView.setText(policy.postDate);
        typeView.setText(policy.summary);


    }


}
