/*
 * Holds one page of a paged server response together with its paging counters: the total matching
 * count, page count, current page, page size, the row list and a second list named param. Both
 * lists are typed by the element bean T and are exposed through getters as List<T>. The
 * no-argument constructor goes through the mask constructor, so every field starts at its default.
 */
package com.hd.smartCharge.base.resp;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class BaseChargePageResponse<T extends IBaseBean> implements IBaseBean {

    /**
     * 满足条件的数据总数
     */
    private long total;

    private int pages;

    private long count;
    /**
     * 当前页码
     */
    private int currentPage;

    /**
     * 每页条数
     */
    private int pageSize;

    private List<? extends T> param;

    /**
     * 列表数据
     */
    private List<? extends T> rows;

    /**
     * Casts through the raw List to turn the wildcard list into List<T>. No copy is made, so the
     * caller gets the stored list itself, or null when it was never set.
     */
    public final List<T> getParam() {
        return (List<T>) (List) param;
    }

    /**
     * Uses the same unchecked cast as getParam and returns null until rows is set.
     */
    public final List<T> getRows() {
        return (List<T>) (List) rows;
    }

    public final void setCount(long count) {
        this.count = count;
    }

    public final void setRows(List<? extends T> rows) {
        this.rows = rows;
    }

    public final int getPages() {
        return pages;
    }

    public final void setPages(int pages) {
        this.pages = pages;
    }

    public final long getCount() {
        return count;
    }

    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public final long getTotal() {
        return total;
    }

    public final void setTotal(long total) {
        this.total = total;
    }

    public final void setParam(List<? extends T> param) {
        this.param = param;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final int getCurrentPage() {
        return currentPage;
    }


    public final int getPageSize() {
        return pageSize;
    }


    public BaseChargePageResponse(long total,long count,int pages,int pageSize,int currentPage,List<? extends T> rows,List<? extends T> param) {
        this.total = total;
        this.count = count;
        this.pages = pages;
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        this.rows = rows;
        this.param = param;
    }

    // Every bit set in mask replaces the matching argument with its default value
    public BaseChargePageResponse(long total,long count,int pages,int pageSize,int currentPage,List<? extends T> rows,List<? extends T> param,int mask,DefaultConstructorMarker marker) {
        // Example: the no-argument constructor passes mask 127, binary 1111111, so all seven
        // arguments are replaced. The counters become 0, currentPage becomes 1 and both lists
        // become null.
        this((mask & 1) != 0 ? 0L : total,
                (mask & 2) != 0 ? 0L : count,
                (mask & 4) != 0 ? 0 : pages,
                (mask & 8) != 0 ? 0 : pageSize,
                (mask & 0x10) != 0 ? 1 : currentPage,
                (mask & 0x20) != 0 ? null : rows,
                (mask & 0x40) != 0 ? null : param);
    }

    public BaseChargePageResponse(){
        this(0l,0l,0,0,0,null,null,127,(DefaultConstructorMarker)null);
    }
}
