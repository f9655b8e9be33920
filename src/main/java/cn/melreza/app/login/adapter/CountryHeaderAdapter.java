/*
 * Supplies sticky group headers for a country list. Rows with the same initi string get the same
 * header id, and each header shows that string in tvLetter. The decoration asks getHeaderId for a
 * position, then creates a HeaderHolder and binds it for that position. All three steps index the
 * one countries list shared with the caller, so that list must stay in step with the row
 * positions.
 */
package cn.melreza.app.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.CountryBean;
import cn.melreza.app.login.R;
import cn.melreza.app.widget.StickyHeaderDecoration;

import java.util.ArrayList;

public class CountryHeaderAdapter implements StickyHeaderDecoration.StickyHeaderAdapter<CountryHeaderAdapter.HeaderHolder>{


    public Context context;
    /**
     * Held by reference as passed in, so later changes the caller makes to the list are seen here;
     * positions must index it exactly as the rows do.
     */
    public ArrayList<CountryBean> countries;

    public CountryHeaderAdapter(Context context, ArrayList<CountryBean> countries) {
        this.context=context;
        this.countries=countries;

    }

    /**
     * 通过当前按组取得组id
     * @param position
     * @return
     */
    @Override
    public long getHeaderId(int position) {
        // The id is the hashCode of initi, so equal initials give equal ids and share a header;
        // for example, two rows with "A" get one header. An out-of-range position, a null item or
        // a null initi lands in the catch and yields -1.
        try {
            String initi = countries.get(position).getIniti();
            return  initi.hashCode();
        }catch (Exception e){
            e.printStackTrace();
        }
        return  -1;
    }

    @Override
    public HeaderHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.m_login_item_country_header, parent, false);
        return new HeaderHolder(view);
    }
    @Override
    public void bindViewHolder(HeaderHolder viewholder, int position) {
        // The text is read from the row at the given position, so the header shows the initi of
        // whichever row the decoration passes.
        HeaderHolder.getLetter(viewholder).setText(countries.get(position).getIniti());
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView letter;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            letter = (TextView) itemView.findViewById(R.id.tvLetter);
        }

        public static TextView getLetter(HeaderHolder holder) {
            return holder.letter;
        }
    }
}
