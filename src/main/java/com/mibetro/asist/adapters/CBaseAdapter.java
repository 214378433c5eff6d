package com.mibetro.asist.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Основной класс адаптера, с которым будем работать на нижнем уровне
 */
public abstract class CBaseAdapter<T> extends BaseAdapter {

    private Context mContext;
    private List<T> mItems;


    /**
     * The list is kept by reference, not copied, so changes made here also change the caller's
     * list.
     */
    public CBaseAdapter(Context context, List<T> items){
        mContext = context;
        mItems = items;
    }

    /**
     * Возвращает контекст
     *
     * @return
     */
    public final Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Positions at or past the end give null instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        return (((mItems != null) ? mItems.size() : 0) > position) ? mItems.get(position)
                : null;
    }

    /**
     * The id is the position, so ids shift when items are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are not refreshed here; the caller must call notifyDataSetChanged.
     */
    public void setItems(List<T> items){
        mItems = items;
    }

    /**
     * Очистить все итемы
     */
    public void removeAllItems(){
        if(mItems != null) mItems.clear();
    }

    /**
     * Добавить еще итем в список (для связи со списком в этом адаптере)
     *
     * @param item
     */
    public void addItem(T item){
        if(mItems != null) mItems.add(item);
    }

    /**
     * Удалить итем из списка (для удаления извне)
     *
     * @param item
     */
    public void removeItem(T item){
        if(mItems != null) mItems.remove(item);
    }

    /**
     * Удалить с помощью позиции
     *
     * @param position
     */
    public void removeItem(int position){
        if(mItems != null) mItems.remove(position);
    }

    public final List<T> getItems() {
        return mItems;
    }

}
