/*
 * Persists the highscore table and one saved game string in two MIDP record stores and caches both
 * in static fields. Each store is read into memory on first use, with default records created when
 * it is empty, and a flag stops later opens from reading it again; readers open and close a store
 * just to trigger that load. Writers update the cache first, then encode with DataOutputStream and
 * overwrite fixed record IDs, opening and closing the store around the write when it is not open.
 * Store errors are swallowed or printed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameStore {

  private static String gameState = "";

  //  The game state
  private static RecordStore gameStateStore;
  // The highscore
  private static RecordStore highscoreStore;
  // Has the gamestate been init
  private static boolean gameStateHaveBeenInit = false;
  // Has the highscore been init
  private static boolean highscoreHaveBeenInit = false;
  // Highscore vector
  private static Vector highscore = new Vector(Const.NO_HIGHSCORE);

 /**
  * Returns the rank a score would take, the index of the first entry with a lower score, or -1.
  * With scores 50, 40, 30 a score of 45 gives 1; a score equal to an entry ranks below it.
  */
 static int isHighscore(int score) {
    if (!highscoreHaveBeenInit) {
      openHighscore();
      closeHighscore();
    }
    for (int i = 0; i < highscore.size(); i++)
      if (((HighscoreItem) highscore.elementAt(i)).score < score)
        return i;
    return -1;
  }

  /**
   * Open the highscore store
   */
 static void openHighscore() {
    try {
      highscoreStore = RecordStore.openRecordStore("Highscore", true);
      // Once the table is cached, a reopen only makes the store available for writing; records are
      // not read again.
      if (highscoreHaveBeenInit) return;
      if (highscoreStore.getNumRecords() == 0)
       initializeHighscore();
      // Each record decodes a short score followed by a UTF name; one that fails to decode is
      // skipped, so the list can come out shorter.
      for (int i = 0; i < Const.NO_HIGHSCORE; i++) {
        byte [] data = highscoreStore.getRecord(i + 1);
        if (data != null) {
          try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            HighscoreItem item = new HighscoreItem();
            item.score = dis.readShort();
            item.name = dis.readUTF();
          // Add name
            highscore.addElement(item);
            dis.close();
          } catch (IOException es) { }
        }
      }
      highscoreHaveBeenInit = true;
    } catch (RecordStoreException e) {}
  }

  /**
   * Initialize the record store
   */
  static void initializeHighscore() {
    // Encodes one default entry, score 0 with an empty name, and adds it NO_HIGHSCORE times so
    // records 1..NO_HIGHSCORE exist for openHighscore to read.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      byte bytes [] = null;
      try {
        // Score
        dos.writeShort(0);
        dos.writeUTF("");
        bytes = baos.toByteArray();
        dos.close();
      } catch (IOException e) {
        throw new RecordStoreException();
      }
      for (int i = 0; i < Const.NO_HIGHSCORE; i++)
        highscoreStore.addRecord(bytes, 0, bytes.length);
    } catch (RecordStoreException e) {
      closeHighscore();
    }
  }

  /**
   * Close the highscore store
   */
 static void closeHighscore() {
    if (highscoreStore != null) {
      try {
        highscoreStore.closeRecordStore();
      } catch (RecordStoreException e) { }
      highscoreStore = null;
    }
  }

  /**
   * Delete the highscore store
   */
  static void deleteHighscore() {
    try {
      RecordStore.deleteRecordStore("Highscore");
    } catch (RecordStoreException e) {}
    // Clearing the flag and the list makes the next read create the store again with default
    // entries.
    highscoreHaveBeenInit = false;
    highscoreStore = null;
    highscore.removeAllElements();
  }

  /**
   * Set the highscore in the store
   * @param position - unused
   * @param score - the score
   * @param name - the name of the player
   */
  static void setHighScore(int position, int score, String name)
  {
    // The new entry goes before the first entry with a strictly lower score. If the list was never
    // loaded it is empty, min stays -1 and nothing is saved.
    int min = -1;
    for (int i = 0; i < highscore.size(); i++)
      if (score > ((HighscoreItem)highscore.elementAt(i)).score) {
        min = i;
        break;
      }

    if (min != -1 && min < Const.NO_HIGHSCORE) {
     // Add name
      HighscoreItem item = new HighscoreItem();
      item.name = name;
      item.score = score;
      // Inserting and then dropping the last entry keeps the size; 50, 40, ..., 0 with 45 becomes
      // 50, 45, 40, ... and the lowest falls off.
      highscore.insertElementAt(item, min);
      highscore.removeElementAt(highscore.size() - 1);
      highscore.trimToSize();

      // Save the highscore data
      for (int i = 0; i < highscore.size(); i++) {
        item = (HighscoreItem) highscore.elementAt(i);
        try {
          byte bytes [] = null;
          try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeShort(item.score);
            dos.writeUTF(item.name);
            bytes = baos.toByteArray();
            dos.close();
          } catch (IOException e) {
            throw new RecordStoreException();
          }
          // With the store closed it is opened for this one record and closed again; openHighscore
          // does not reload the cache here because it is already flagged as loaded.
          if (highscoreStore == null) {
            openHighscore();
            highscoreStore.setRecord(i + 1, bytes, 0, bytes.length);
            closeHighscore();
          } else
            highscoreStore.setRecord(i + 1, bytes, 0, bytes.length);
        } catch (RecordStoreException e) {}
      }
    }
  }

  /**
   * Get a highscore
   * @param position the position
   * @return the highscore item
   */
  static HighscoreItem getHighscore(int position) {
    if (!highscoreHaveBeenInit) {
      openHighscore();
      closeHighscore();
    }
    return (HighscoreItem) highscore.elementAt(position);
  }

  /**
   * Get the game state data
   * @return the game state
   */
  static String getGameState() {
    // The store is opened only to load record 1 into gameState, then closed.
    if (!gameStateHaveBeenInit) {
      openGame();
      closeGameStateStore();
    }
    return gameState;
  }

  /**
   * Store the data for the game state
   * @param gameState - the game state
   */
  static void setGameState(String gameState) {
    // The cache is set before writing, so getGameState returns the new value even when saving
    // fails.
    GameStore.gameState = gameState;
    try {
      byte bytes [] = null;
      try {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF(gameState);
        bytes = baos.toByteArray();
        dos.close();
      } catch (IOException e) {
        throw new RecordStoreException();
      }
      if (gameStateStore == null) {
        openGame();
        gameStateStore.setRecord(1, bytes, 0, bytes.length);
        closeGameStateStore();
      } else
        gameStateStore.setRecord(1, bytes, 0, bytes.length);
    } catch (RecordStoreException e) {
      System.out.println("Failed to save game state: " + e.toString());
    }
  }

  /**
   * Open the game state store
   */
  static void openGame() {
    System.out.println("openGame()");
    try {
      gameStateStore = RecordStore.openRecordStore("GameState", true);
      // A reopen after loading only readies the store for setGameState; record 1 is not read
      // again.
      if (gameStateHaveBeenInit) return;
      if (gameStateStore.getNumRecords() == 0)
        initializeGameStateStore();
      else {
        byte [] bytes = gameStateStore.getRecord(1);
        if (bytes != null) {
          try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            gameState = dis.readUTF();
            dis.close();
          } catch (IOException e) {
          }
        }
      }
      gameStateHaveBeenInit = true;
    } catch (RecordStoreException e) {}
  }

  /**
   * Initialize the record store
   */
  static void initializeGameStateStore() {
    System.out.println("initializeGameStateStore()");
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(baos);
    try {
      byte bytes [] = null;
      try {
        dos.writeUTF("");
        bytes = baos.toByteArray();
        dos.close();
      } catch (IOException e) {
        throw new RecordStoreException();
      }
      // The first record added to a new store gets ID 1, the ID openGame and setGameState use.
      gameStateStore.addRecord(bytes, 0, bytes.length);
    } catch (RecordStoreException e) {
      closeGameStateStore();
    }
  }

  /**
   * Close the game state store
   */
  static void closeGameStateStore() {
    if (gameStateStore != null) {
      try {
        gameStateStore.closeRecordStore();
      } catch (RecordStoreException e) { }
      gameStateStore = null;
    }
  }

 /**
  * Close all the stores
  */
  static void closeAllStores() {
    closeGameStateStore();
    closeHighscore();
  }
}
