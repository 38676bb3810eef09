package net.sytador.common.shopping.sidemenu.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.shopping.categorymap.CategoryActivity;

/**
 * "All categories" row of a side menu: a tap closes the drawer and opens the category map.
 */
public abstract class AllCategoryTextHolder extends RecyclerView.ViewHolder {

    public AllCategoryTextHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerClose();
                view.getContext().startActivity(new Intent(view.getContext(), CategoryActivity.class));
            }
        });
    }

    public abstract void drawerClose();
}
