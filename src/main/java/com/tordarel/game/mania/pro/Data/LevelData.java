package com.tordarel.game.mania.pro.Data;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.tordarel.game.mania.pro.Model.Barricade;
import com.tordarel.game.mania.pro.PPPA;

import java.util.ArrayList;

/**
 * The data of one level: goal, moves, animal types and the cells of its obstacles, plus the
 * chapter structure of the map. Cells are (col,row) on the 7x7 board, origin bottom-left.
 * The tutorial levels hold exactly what their Tuto class points at; every other level is made
 * by a rule over its id. Nothing here builds textures or actors, except getBarri() on call.
 */
public class LevelData {

	public enum GOALTYPE {
		SCORE, FLOWE, POLLU
	}

	// The map's index arithmetic (ChapterMap) counts 18 levels per chapter.
	public static final int LEVELSPERCHAPTER = 18;
	public static final int LASTCHAPTER = 8;

	static final String[] SUBTITLES = {"Sunny Meadows", "Flower Fields", "Frozen Peaks", "Snowy Valley",
			"Deep Forest", "Misty Jungle", "Golden Dunes", "Desert Oasis"};

	// Pools the rule takes its obstacle cells from, first ones first. Walls are stacked from the
	// bottom so no open cell lies under one; blockers, empties and barricades stay below row 5 so
	// flowers can always spawn on rows 6 and 7.
	static final int[][] WALLS = {{0,0},{6,0},{3,0},{0,1},{6,1},{3,1},{0,2},{6,2}};
	static final int[][] BLOCKERS = {{3,2},{1,3},{5,3},{0,1},{6,1},{2,4},{4,4},{3,0}};
	static final int[][] LOCKS = {{2,1},{4,1},{1,2},{5,2},{2,3},{4,3},{3,4},{0,5},{6,5},{3,1}};
	static final int[][] EMPTIES = {{3,3},{1,4},{5,4},{2,2},{4,2},{0,3},{6,3}};
	// col, row (tile1, the lower-left cell), 0 = HORI or 1 = VERTI
	static final int[][] BARRICADES = {{1,2,0},{5,2,0},{2,0,1},{3,0,1},{3,3,0},{1,4,0},{5,4,0}};
	// Unbreakable ones are only vertical, so they never stop a fall.
	static final int[][] ROCKS = {{1,5,1},{4,5,1},{2,3,1},{3,3,1}};
	// Mud covers the board from the bottom row up, centre column first.
	static final int[] MUDCOLS = {3,2,4,1,5,0,6};

	public GOALTYPE goal;
	public Boolean isTuto = false;
	public Boolean generateRandomLocks = false;

	int chapter;
	int bVar = 4;
	int scoreGoal;
	int maxMoves;
	Array<Vector2> walls = new Array<Vector2>();
	Array<Vector2> blocksCoordinates = new Array<Vector2>();
	Array<Integer> blocksType = new Array<Integer>();
	Array<Vector2> specifiedBlocks = new Array<Vector2>();
	Array<Integer> specifiedBlocksType = new Array<Integer>();
	Array<Vector2> blockers = new Array<Vector2>();
	Array<Vector2> pollutions = new Array<Vector2>();
	Array<Vector2> locks = new Array<Vector2>();
	Array<Integer> lockType = new Array<Integer>();
	Array<Vector2> empties = new Array<Vector2>();
	// col, row, sens (0 = HORI), destroyable (1); the Barricade actors are made in getBarri()
	Array<int[]> barri = new Array<int[]>();
	// cells already taken by a wall, blocker, lock, empty or mud
	boolean[][] used = new boolean[7][7];

	public LevelData(int levelId) {
		// 777 is the bonus stage: it plays the board of level 39, a score level of chapter 3.
		chapter = levelId == 777 ? 3 : getChapterOfLevel(levelId);

		switch (levelId) {
		case 1:
			tuto(GOALTYPE.SCORE, 3000, 15);
			specify(0, 2,5, 3,5, 4,5);
			specify(1, 2,2, 3,2, 4,3, 5,3);
			break;
		case 2:
			tuto(GOALTYPE.SCORE, 5000, 15);
			specify(2, 1,2, 2,3, 3,2, 4,3, 5,4, 4,5);
			break;
		case 3:
			// Tuto3's message says 20000. The first chain drops (2,3), (3,5) and (4,4) onto
			// (2,2), (3,3) and (4,2), the second chain it shows, next to the bomb landing on (3,4).
			tuto(GOALTYPE.SCORE, 20000, 25);
			specify(0, 1,3, 2,2, 3,1, 4,2, 4,3, 3,4);
			specify(1, 2,3, 3,5, 4,4);
			break;
		case 4:
			tuto(GOALTYPE.SCORE, 10000, 20);
			break;
		case 5:
			// The first chain drops the second one's type onto (1,5), (0,4), (0,3), (1,2), (2,3),
			// (3,4).
			tuto(GOALTYPE.SCORE, 22000, 25);
			specify(2, 2,1, 1,2, 2,3, 3,3, 4,3, 5,2);
			specify(3, 1,6, 0,4, 0,3, 1,3, 2,5, 3,5);
			break;
		case 6:
			tuto(GOALTYPE.SCORE, 12000, 20);
			specify(1, 0,4, 1,4, 2,5, 3,6, 4,5, 5,4);
			barricade(1, 1, 0, 1);
			barricade(3, 1, 0, 1);
			barricade(5, 1, 0, 1);
			barricade(0, 2, 1, 0);
			barricade(5, 2, 1, 0);
			break;
		case 7:
			tuto(GOALTYPE.SCORE, 12000, 20);
			break;
		case 8:
			tuto(GOALTYPE.POLLU, 8, 20);
			cells(pollutions, 1,0, 2,0, 3,0, 4,0, 5,0, 2,1, 3,1, 4,1);
			break;
		case 12:
			tuto(GOALTYPE.SCORE, 4500, 7);
			break;
		case 14:
			tuto(GOALTYPE.FLOWE, 1, 12);
			break;
		case 15:
			tuto(GOALTYPE.FLOWE, 3, 20);
			break;
		case 18:
			tuto(GOALTYPE.FLOWE, 1, 10);
			break;
		case 19:
			tuto(GOALTYPE.SCORE, 7000, 20);
			cells(locks, 1,1, 5,1, 3,3, 2,4, 4,4, 3,1);
			lockType.addAll(0, 0, 1, 0, 0, 1);
			break;
		case 55:
			rule(55);
			isTuto = true;
			break;
		default:
			rule(levelId == 777 ? 39 : levelId);
			break;
		}
	}

	private void tuto(GOALTYPE goal, int scoreGoal, int maxMoves) {
		isTuto = true;
		this.goal = goal;
		this.scoreGoal = scoreGoal;
		this.maxMoves = maxMoves;
	}

	/**
	 * Goal by id % 3, one obstacle kind by id % 5 and a second one from chapter 4 on; amounts,
	 * animal types and the goal per move grow with the chapter and the id. Flowers come after
	 * their tutorial (14), locks after theirs (19), random locks from 55 on.
	 */
	private void rule(int id) {
		int c = getChapterOfLevel(id);
		bVar = c <= 2 ? 4 : 5;
		goal = id % 3 == 0 || id < 14 && id % 3 == 1 ? GOALTYPE.SCORE : id % 3 == 1 ? GOALTYPE.FLOWE : GOALTYPE.POLLU;
		// random locks only come on score levels
		generateRandomLocks = id == 55 || id > 55 && id % 6 == 3;
		if (generateRandomLocks) goal = GOALTYPE.SCORE;

		obstacles(id % 5, c, id);
		if (c >= 4) obstacles((id + 2) % 5, c, id);

		switch (goal) {
		case SCORE:
			maxMoves = 24 - c;
			// more than chains of 3 (450 points) can make, so longer chains and bombs are needed
			scoreGoal = maxMoves * (500 + id) / 100 * 100;
			break;
		case POLLU:
			scoreGoal = 6 + 2 * c;
			maxMoves = scoreGoal + 14 - c;
			int[][] mud = new int[49][];
			for (int i = 0; i < 49; i++) mud[i] = new int[]{MUDCOLS[i % 7], i / 7};
			take(mud, pollutions, scoreGoal);
			break;
		case FLOWE:
			scoreGoal = 1 + (c + 1) / 2;
			maxMoves = 6 * scoreGoal + 6;
			break;
		}
	}

	private void obstacles(int kind, int c, int id) {
		// flowers must be able to fall to row 0 in any column: no walls on flower levels
		if (kind == 0 && goal == GOALTYPE.FLOWE) kind = 1;

		switch (kind) {
		case 0:
			take(WALLS, walls, c + 1);
			break;
		case 1:
			for (int i = 0; i < c + 1 && i < BARRICADES.length; i++)
				barricade(BARRICADES[i][0], BARRICADES[i][1], BARRICADES[i][2], 1);
			for (int i = 0; i < c / 2 && i < ROCKS.length; i++)
				barricade(ROCKS[i][0], ROCKS[i][1], ROCKS[i][2], 0);
			break;
		case 2:
			take(BLOCKERS, blockers, c + 1);
			break;
		case 3:
			if (id < 19) break;
			int n = take(LOCKS, locks, c + 2);
			// every second lock is double
			for (int i = 0; i < n; i++) lockType.add(i % 2);
			break;
		case 4:
			take(EMPTIES, empties, c + 1);
			break;
		}
	}

	/** Adds up to n cells of the pool that are not used yet and returns how many it added. */
	private int take(int[][] pool, Array<Vector2> list, int n) {
		int added = 0;
		for (int i = 0; i < pool.length && added < n; i++) {
			if (!used[pool[i][0]][pool[i][1]]) {
				used[pool[i][0]][pool[i][1]] = true;
				list.add(new Vector2(pool[i][0], pool[i][1]));
				added++;
			}
		}
		return added;
	}

	private void cells(Array<Vector2> list, int... colrows) {
		for (int i = 0; i < colrows.length; i += 2) list.add(new Vector2(colrows[i], colrows[i + 1]));
	}

	/** Puts blocks of one type on the given cells, over the random fill. */
	private void specify(int type, int... colrows) {
		cells(specifiedBlocks, colrows);
		for (int i = 0; i < colrows.length; i += 2) specifiedBlocksType.add(type);
	}

	private void barricade(int col, int row, int sens, int destroyable) {
		barri.add(new int[]{col, row, sens, destroyable});
	}

// *******************
// ONE LEVEL
// *******************

	public int getBVar() {
		return bVar;
	}

	public Array<Vector2> getWalls() {
		return walls;
	}

	public int getScoreGoal() {
		return scoreGoal;
	}

	public int getMaxMoves() {
		return maxMoves;
	}

	public int getBelongsToChapter() {
		return chapter;
	}

	public Array<Vector2> getBlocksCoordinates() {
		return blocksCoordinates;
	}

	public Array<Integer> getBlocksType() {
		return blocksType;
	}

	public Array<Vector2> getSpecifiedBlocks() {
		return specifiedBlocks;
	}

	public Array<Integer> getSpecifiedBlocksType() {
		return specifiedBlocksType;
	}

	public Array<Vector2> getBlockers() {
		return blockers;
	}

	/** A new list of new Barricade actors on every call. */
	public ArrayList<Barricade> getBarri() {
		ArrayList<Barricade> barricades = new ArrayList<Barricade>();
		for (int i = 0; i < barri.size; i++) {
			int[] b = barri.get(i);
			barricades.add(new Barricade(b[0], b[1], b[2] == 0 ? Barricade.SENS.HORI : Barricade.SENS.VERTI, b[3] == 1));
		}
		return barricades;
	}

	public Array<Vector2> getPollutions() {
		return pollutions;
	}

	public Array<Vector2> getLocks() {
		return locks;
	}

	public Array<Integer> getLockType() {
		return lockType;
	}

	public Array<Vector2> getEmpties() {
		return empties;
	}

// *******************
// CHAPTERS
// *******************

	public int getLastLevelID() {
		return PPPA.lastLevel;
	}

	public int getLastChapterID() {
		return LASTCHAPTER;
	}

	public int getChapterOfLevel(int levelId) {
		return (levelId - 1) / LEVELSPERCHAPTER + 1;
	}

	public int getFirstLevelIdInWorld(int chapterId) {
		return (chapterId - 1) * LEVELSPERCHAPTER + 1;
	}

	/** 18, except the last chapter, which stops at the last level (127 to 129). */
	public int getNumberOfLevelsInChapter(int chapterId) {
		return Math.min(LEVELSPERCHAPTER, getLastLevelID() - getFirstLevelIdInWorld(chapterId) + 1);
	}

	public int getTotalStarsGoal() {
		return getLastLevelID() * 3;
	}

	public String getChapterSubtitle(int chapterId) {
		return SUBTITLES[chapterId - 1];
	}

	/**
	 * Map button centre of each level id (index 0 unused) on the 600x1000 layout: every chapter
	 * winds up from the bottom in 6 rows of 3, below the chapter title.
	 */
	public Array<Vector2> getChapterLevels() {
		Array<Vector2> positions = new Array<Vector2>();
		positions.add(new Vector2());
		for (int id = 1; id <= getLastLevelID(); id++) {
			int i = (id - 1) % LEVELSPERCHAPTER;
			int row = i / 3;
			int col = row % 2 == 0 ? i % 3 : 2 - i % 3;
			positions.add(new Vector2(150 + 150 * col, 120 + 120 * row));
		}
		return positions;
	}
}
