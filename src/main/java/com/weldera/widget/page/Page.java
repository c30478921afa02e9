/*
 * Tracks paging state: total row count, page size and a 1-based current page. Total pages are
 * derived by rounding rows over size up. Most navigation methods keep the current page within that
 * total, but noSetUpTotalNextPage and setNowPage assign without checks. Set the row count before
 * navigating, since the bounds are computed from it.
 */
package com.weldera.widget.page;

/**
 * 分页工具类
 */
public class Page
{
	/** 起始页 **/
	private static int START_PAGE = 1;

	/** 总数据量 **/
	private int totalRow = 0;
	/** 每页显示数量 **/
	private int pageSize = 0;
	/** 当前页 **/
	private int currentPage = START_PAGE;

	/**
	 * 构造方法
	 * 
	 * @param pageSize
	 */
	public Page(int pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * 构造方法
	 * 
	 * @param pageSize
	 * @param currentPage
	 */
	public Page(int pageSize, int currentPage)
	{
		this.pageSize = pageSize;
		this.currentPage = currentPage;
	}

	/**
	 * 构造方法
	 * 
	 * @param pageSize
	 * @param currentPage
	 * @param totalRow
	 */
	public Page(int pageSize, int currentPage, int totalRow)
	{
		this.pageSize = pageSize;
		this.currentPage = currentPage;
		this.totalRow = totalRow;
	}

	/** 获取当前页起始行 **/
	public int getStartRow()
	{
		// First row of the current page, counting from 1; page 3 with pageSize 20 gives 2 * 20 + 1
		// = 41.
		return (currentPage - 1) * pageSize + 1;
	}

	/** 获取总数据量 **/
	public int getTotalRow()
	{
		return totalRow;
	}

	/** 获取每页显示数量 **/
	public int getPageSize()
	{
		return pageSize;
	}

	/** 获取当前页 **/
	public int getCurrentPage()
	{
		return currentPage;
	}

	/** 获取总页数 **/
	public int getTotalPage()
	{
		int totalPage;
		// Rounds up: 45 rows at 20 per page leave 5 over, so 2 + 1 = 3 pages, while 40 rows give
		// exactly 2. pageSize must not be 0 here.
		if (totalRow % pageSize != 0)
		{
			totalPage = totalRow / pageSize + 1;
		}
		else
		{
			totalPage = totalRow / pageSize;
		}

		return totalPage;
	}

	/** 设置总数据量 **/
	public void setTotalRow(int totalRow)
	{
		this.totalRow = totalRow;
	}

	/** 设置每页数据量 **/
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	/** 设置当前页 **/
	public void setCurrentPage(int currentPage)
	{
		// Clamps instead of rejecting. With no rows totalPage is 0, so the value is first lowered
		// to 0 and then raised to 1.
		int totalPage = getTotalPage();
		if (currentPage > totalPage)
		{
			currentPage = totalPage;
		}

		if (currentPage < 1)
		{
			currentPage = 1;
		}

		this.currentPage = currentPage;
	}

	/** 返回首页 **/
	public void firstPage()
	{
		currentPage = START_PAGE;
	}

	/** 跳到尾页 **/
	public void lastPage()
	{
		int totalPage = getTotalPage();

		if (totalPage == 0)
		{
			currentPage = START_PAGE;
		}
		else
		{
			currentPage = totalPage;
		}
	}

	/** 跳到上一页 **/
	public void previousPage()
	{
		if (currentPage > START_PAGE)
		{
			currentPage -= 1;
		}
	}

	/** 跳到下一页 **/
	public void nextPage()
	{
		if (currentPage < getTotalPage())
		{
			currentPage += 1;
		}
	}

	/** 跳转到指定页 **/
	public void gotoPage(int gotoPage)
	{
		// Out-of-range targets are ignored, leaving the page unchanged.
		if (gotoPage >= START_PAGE && gotoPage <= getTotalPage())
		{
			currentPage = gotoPage;
		}
	}

	/** 判断是不是第一页 **/
	public boolean isFirstPage()
	{
		return currentPage == START_PAGE;
	}

	/** 判断是不是最后一页 **/
	public boolean isLastPage()
	{
		if (currentPage == getTotalPage())
		{
			return true;
		}

		return false;
	}
	
	/** 加载更多用-当前页数加1（不检查总页数） **/
	public void noSetUpTotalNextPage(){
		currentPage = currentPage+1;
	}
	
	/** 设置当前页 **/
	public void setNowPage(int page){
		currentPage = page;
	}
	
}
