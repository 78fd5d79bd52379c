/*
 * Holds a user id, game name and a money balance changed by deltas.
 */
package com.alvifen.model;

public class GameInfo {
	
	public String user_id;
	public String game_name;
	public Integer current_money = 0;
	
	//更新金额数据
	public void UpdateMoney(Integer money)
	{
		current_money = current_money + money;
	}

}
