/*
 * Scores every point of a Go board for one player and returns the point judged best, or null to
 * pass. decideMove first invalidates points that would fill the player's own eye. It then runs a
 * series of heuristic passes, each tagged f1a to f22, plus f50 for Monte Carlo playouts. Most
 * passes fill their own MaxField over the board and commit it into the shared SelectedMove grid
 * under their tag; a few add values to the grid directly. Shared static helpers count neighbours,
 * freedoms, connected chains, capture victims, routes between points and Tromp/Taylor area. A
 * final scan takes the highest value, breaks ties by getInc and then getDec, and rejects moves
 * that repeat a board from history or retake a single-stone capture at once.
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.scijava.util.MersenneTwisterFast;

final class Brain {
  static int baseNg = 0;
  static int it = 0;
  /**
   * An AtomicInteger, so concurrent updates and the read in getNodesProcessedCnt need no extra
   * lock.
   */
  static AtomicInteger nodeCnt = new AtomicInteger(0);

  static int getNodesProcessedCnt() {
    return nodeCnt.get();
  }

  // helper
  static int countTypePiecesAroundXY(board b, int x, int y, cross type) {
    // dimm is the last valid index. Each orthogonal neighbour is tested only when it lies on the
    // board, so a corner tests two neighbours and an edge point three. On a 9x9 board, (0,0) tests
    // only (1,0) and (0,1).
    int dimm = b.getDimensions() - 1;
    int cnt = 0;

    if (x > 0 && b.getAt(x - 1, y) == type) {
      cnt++;
    }
    if (x < dimm && b.getAt(x + 1, y) == type) {
      cnt++;
    }
    if (y > 0 && b.getAt(x, y - 1) == type) {
      cnt++;
    }
    if (y < dimm && b.getAt(x, y + 1) == type) {
      cnt++;
    }

    return cnt;
  }

  // helper
  static List<chainpiece> getTypePiecesAroundXY(board b, int x, int y, cross type) {
    // The assert only runs when assertions are enabled. Neighbours are added in the order left,
    // right, up, down, each as a new chainpiece.
    assert (x >= 0 && y >= 0 && x < b.getDimensions() && y < b.getDimensions());
    List<chainpiece> types = new ArrayList<chainpiece>();

    if (x > 0 && b.getAt(x - 1, y) == type) {
      types.add(new chainpiece(x - 1, y));
    }
    if (x < b.getDimensions() - 1 && b.getAt(x + 1, y) == type) {
      types.add(new chainpiece(x + 1, y));
    }
    if (y > 0 && b.getAt(x, y - 1) == type) {
      types.add(new chainpiece(x, y - 1));
    }
    if (y < b.getDimensions() - 1 && b.getAt(x, y + 1) == type) {
      types.add(new chainpiece(x, y + 1));
    }

    return types;
  }

  // helper
  static boolean isValidMove(board b, List<chain> chains, int x, int y, cross my_type) {
    assert (my_type == cross.white || my_type == cross.black);

    // An occupied point can never take a stone.
    if (b.getAt(x, y) != cross.empty) {
      return false;
    }

    int nFreedomsForThisPiece = countFreedomsAtLocation(b, x, y);
    // Any empty neighbour gives the new stone a liberty, so the move is legal whatever it captures
    // or connects to.
    if (nFreedomsForThisPiece > 0) {
      return true;
    }

    player my_color = (my_type == cross.white) ? player.white : player.black;

    /*
     * way 1: a move without freedoms of its own is valid when one of my chains it connects to still keeps at
     * least one freedom after this move
     */
    List<chain> my_chains = getConnectedChains(chains, x, y, my_color);
    // Here nFreedomsForThisPiece is 0, so the sum is the chain's freedom count minus the one this
    // stone fills. A friendly chain with 2 freedoms, one of them (x,y), keeps 2-1+0=1 and the move
    // is allowed. With (x,y) as its only freedom it drops to 0, and this path does not allow the
    // move.
    for (chain current_chain : my_chains) {
      int current_chain_n_freedoms = current_chain.getFreedoms().size();
      current_chain_n_freedoms--;
      current_chain_n_freedoms += nFreedomsForThisPiece;

      if (current_chain_n_freedoms >= 1) {
        return true;
      }
    }

    /*
     * way 2: a move that takes the last freedom of an opposing chain is always valid
     */
    List<chain> opponentChains = getConnectedChains(chains, x, y, Stop.opponentColor(my_color));
    // A connected opposing chain with a single freedom is taken by this stone, so the move
    // captures and is allowed.
    for (chain current : opponentChains) {
      if (current.getFreedoms().size() == 1) {
        return true;
      }
    }

    // No own liberty, no friendly chain kept alive and no capture: the move is suicide and is
    // rejected.
    return false;
  }

  // helper
  static List<chainpiece> getFreedomsAtLocation(board b, int x, int y) {
    // The empty orthogonal neighbours are the liberties a stone would have at (x,y).
    return getTypePiecesAroundXY(b, x, y, cross.empty);
  }

  // helper
  static int countFreedomsAtLocation(board b, int x, int y) {
    return countTypePiecesAroundXY(b, x, y,  cross.empty);
  }

  // helper
  static List<chain> getConnectedChains(List<chain> chains, int x, int y, player whom) {
    // Filters first by colour, then by connection to (x,y). The chains keep their input order and
    // are not copied.
    List<chain> newChains = new ArrayList<chain>();

    for (chain current_chain : chains) {
      if (current_chain.getColor() != whom) {
        continue;
      }

      if (current_chain.doesPieceConnectToChain(x, y) == true) {
        newChains.add(current_chain);
      }
    }

    return newChains;
  }

  /**
   * Gathers every stone of each opposing chain that touches killerChain and is down to one
   * freedom. The inner loop stops at the first stone of killerChain that touches the victim chain.
   * addToChainpieceListKeepUnique keeps each point at most once in the result.
   */
  static List<chainpiece> getVictims(board b, List<chain> chains, player killerColor, chain killerChain) {
    List<chainpiece> victims = new ArrayList<chainpiece>();

    player victimColor = (killerColor == player.white) ? player.black : player.white;

    for (chain currentVictimChain : chains) {
      boolean connects = false;

      if (currentVictimChain.getColor() != victimColor)
        continue;

      for (chainpiece kcCurrent : killerChain.getList()) {
        if (currentVictimChain.doesPieceConnectToChain(kcCurrent.getX(), kcCurrent.getY()) == true
            && currentVictimChain.getFreedoms().size() == 1) {
          connects = true;
          break;
        }
      }

      if (connects == true) {
        for (chainpiece currentVictimChainElement : currentVictimChain.getList()) {
          chain.addToChainpieceListKeepUnique(victims, currentVictimChainElement.getX(), currentVictimChainElement.getY());
        }
      }
    }

    return victims;
  }

  static void setSelectedMove(SelectedMove[][] selectedMoves, int x, int y, double value, String adder) {
    // The value is added straight to the grid under the tag adder, with no MaxField in between.
    // adder must be non-null.
    assert(adder != null);

    selectedMoves[x][y].addToValue(adder, value);
  }

  static void brain_ChainSize_FreedomsSize(SelectedMove[][] selectedMoves, board b, List<chain> chains,
      player my_color) {
    // Three separate fields let f1a, f1b and f1c be committed under their own tags.
    MaxField mfa = new MaxField(b);
    MaxField mfb = new MaxField(b);
    MaxField mfc = new MaxField(b);

    // Only opponent chains are scored: each valid freedom of such a chain is a point that would
    // press it.
    for (chain current_chain : chains) {
      if (current_chain.getColor() == my_color) {
        continue;
      }

      List<chainpiece> selected_freedoms = current_chain.getFreedoms();
      // A chain of 6 stones with 2 freedoms gives f1a 3.0, f1b 6 and f1c 0.5 on each of its valid
      // freedoms. Small chains with few freedoms score high on f1c, and large ones score high on
      // f1b.
      double current_factor = (double) current_chain.size() / (double) selected_freedoms.size();

      for (chainpiece current_selected_freedom : selected_freedoms) {
        if (selectedMoves[current_selected_freedom.getX()][current_selected_freedom.getY()].isValidMove() == false) {
          continue;
        }

        /*
         * F1a: chain size divided by its number of freedoms, F1b: chain size, F1c: 1 / number of freedoms
         */

        mfa.set(current_selected_freedom.getX(), current_selected_freedom.getY(), current_factor);
        mfb.set(current_selected_freedom.getX(), current_selected_freedom.getY(), current_chain.size()); // f1b
        mfc.set(current_selected_freedom.getX(), current_selected_freedom.getY(), 1.0 / selected_freedoms.size()); // f1c
      }
    }

    // The commits come after every chain is processed, so each field holds everything set for that
    // pass before it reaches the grid.
    mfa.commit(selectedMoves, "f1a");
    mfb.commit(selectedMoves, "f1b");
    mfc.commit(selectedMoves, "f1c");
  }

  static int countByColor(board b, cross what) {
    // Walks the board by flat index from 0 to getNFields() and counts fields equal to what.
    int n = 0;

    for (int index = 0; index < b.getNFields(); index++) {
      if (b.getAt(index) == what) {
        n++;
      }
    }

    return n;
  }

  static void brain_Random(SelectedMove[][] selectedMoves, board b, List<chain> chains, player my_color) {
    // F2 gives every valid point a random value from Stop.genRandomDouble, which separates points
    // whose other scores are equal.
    MaxField mf = new MaxField(b);

    for (int y = 0; y < b.getDimensions(); y++) {
      for (int x = 0; x < b.getDimensions(); x++) {
        if (selectedMoves[x][y].isValidMove() == true) {
          // F2: just some random values to randomize low values between quite equally valued moves
          mf.set(x, y, Stop.genRandomDouble());
        }
      }
    }

    mf.commit(selectedMoves, "f2");
  }

  static void brain_Protect_my_chains(SelectedMove[][] selectedMoves, List<chain> chains, board b, player myColor) {
    MaxField mf = new MaxField(b);

    for (chain current_chain : chains) {
      if (current_chain.getColor() != myColor) {
        continue;
      }

      // Candidates are the valid freedoms of my own chains. Filling one of them adds a stone to
      // that chain.
      List<chainpiece> currentChainFreedoms = current_chain.getFreedoms();
      for (chainpiece currentChainFreedom : currentChainFreedoms) {
        int x = currentChainFreedom.getX();
        int y = currentChainFreedom.getY();
        int nFreedomsAtLocation;

        if (selectedMoves[x][y].isValidMove() == false) {
          continue;
        }

        // The value is the candidate's own liberties minus 2, plus 0.1 when both horizontal or
        // both vertical neighbours are empty. A one-liberty point gets -1, and a point with left,
        // right and up empty gets 1.1. Moves that leave the stone with few liberties are marked
        // down.
        nFreedomsAtLocation = getFreedomsAtLocation(b, x, y).size();

        // F3: protect chains with low freedoms
        if (x > 0 && b.getAt(x - 1, y) == cross.empty && x < b.getDimensions() - 1 && b.getAt(x + 1, y) == cross.empty) {
          /* if this piece is in the middle of a caterpillar */

          mf.set(x, y, (nFreedomsAtLocation - 2) + 0.1); // +.1 prefer this over endpoints with equal
                                                         // freedoms
        } else if (y > 0 && b.getAt(x, y - 1) == cross.empty && y < b.getDimensions() - 1
            && b.getAt(x, y + 1) == cross.empty) {
          /* if this piece is in the middle of a caterpillar */

          mf.set(x, y, (nFreedomsAtLocation - 2) + 0.1); // +.1 prefer this over endpoints with equal
                                                         // freedoms
        } else { /* endpoint */
          // An endpoint with three empty neighbours, for example left, up and down, gets 3-2 = 1.
          mf.set(x, y, (nFreedomsAtLocation - 2));
        }
      }
    }

    mf.commit(selectedMoves, "f3");
  }

  // F4: hinder opponent
  static void brain_ReduceOpponentFreedoms(SelectedMove[][] selectedMoves, board b, List<chain> chains,
      player my_color) {
    // hisObj is the opponent's stone type, derived from my_color.
    cross hisObj = my_color == player.white ? cross.black : cross.white;

    for (int y = 0; y < b.getDimensions(); y++) {
      for (int x = 0; x < b.getDimensions(); x++) {
        int curNFreedomsLimited;

        if (selectedMoves[x][y].isValidMove() == false) {
          continue;
        }

        // The count of opponent stones the board reports around (x,y). It is added directly
        // through setSelectedMove, with no MaxField.
        curNFreedomsLimited = b.countObjectsAroundXYOfType(x, y, hisObj);

        // Points next to no opponent stone get no f4 entry at all, so they do not count toward
        // getCount.
        if (curNFreedomsLimited != 0) {
          setSelectedMove(selectedMoves, x, y, curNFreedomsLimited, "f4");
        }
      }
    }
  }

  // F22
  static void brain_FillLargestEmptySpace(SelectedMove[][] selectedMoves, board b, List<chain> chains, player my_color) {
    // For each valid point, value is the sum of the mean Euclidean distances from the point to my
    // chains' stones, minus the same for opponent chains. With my stone at (0,0), an opponent
    // stone at (3,4) and the point at (0,4), value = 4 - 3 = 1.
    MaxField mf = new MaxField(b);

    for (int y = 0; y < b.getDimensions(); y++) {
      for (int x = 0; x < b.getDimensions(); x++) {
        if (selectedMoves[x][y].isValidMove() == false) {
          continue;
        }

        double value = 0;

        for (chain cur : chains) {
          double avg = 0; // average distance from current square to chain

          for (chainpiece curpiece : cur.getList()) {
            double diffx = curpiece.getX() - x;
            double diffy = curpiece.getY() - y;
            double vectorLength = Math.sqrt(diffx*diffx + diffy*diffy);

            avg += vectorLength;
          }

          // The distance total is divided by the chain's stone count, so large chains do not
          // outweigh small ones.
          avg /= cur.getList().size();

          if (cur.getColor() == my_color) {
            value += avg;
          }
          else {
            value -= avg;
          }
        }

        mf.set(x, y, value);
      }
    }

    mf.commit(selectedMoves, "f22");
  }

  // F6
  static void brain_Symmetry(SelectedMove[][] selectedMoves, board b, List<chain> chains, player my_color) {
    // F6 proposes copies of my chains of three or more stones, mirrored or shifted next to their
    // bounding box. Each resulting valid point gets 0.5.
    MaxField mf = new MaxField(b);

    for (chain current_chain : chains) {
      int minX = b.getDimensions();
      int minY = minX;
      int maxX = 0;
      int maxY = 0;
      int width;
      int height;

      if (current_chain.getColor() != my_color) {
        continue;
      }

      if (current_chain.size() < 3) { // not usable
        continue;
      }

      // determine 4 box coordinates
      for (chainpiece cpcc : current_chain.getList()) {
        // Builds the chain's bounding box. The mins start at the board size and the maxes at 0, so
        // any stone updates them.
        minX = Math.min(minX, cpcc.getX());
        minY = Math.min(minY, cpcc.getY());
        maxX = Math.max(maxX, cpcc.getX());
        maxY = Math.max(maxY, cpcc.getY());
      }

      // Width and height are the spans minus one cell: a single column has width 0.
      width = maxX - minX;
      height = maxY - minY;

      // suggest symmetry X-axis top
      int move = 1;
      // The lowest newY is minY - height - move, and the loop condition keeps it at 0 or more.
      // Take rows 5 and 6 (height 1): move 1 maps 6 to 3 and 5 to 4, a mirror just above the box.
      // Each next move shifts the copy up one row, until move 5 would pass row 0.
      while ((minY - (height + move)) >= 0) {
        for (chainpiece cpcc : current_chain.getList()) {
          int newX = cpcc.getX();
          int newY = minY - ((cpcc.getY() - minY) + move);

          if (selectedMoves[newX][newY].isValidMove() == true)
            mf.set(newX, newY, 0.5);
        }
        move++;
      }

      // suggest symmetry Y-axis left
      move = 1;
      // Mirrors to the left of the box. The condition keeps the smallest newX, minX - width -
      // move, at 0 or more.
      while ((minX - (width + move)) >= 0) {
        for (chainpiece cpcc : current_chain.getList()) {
          int newX = minX - ((cpcc.getX() - minX) + move);
          int newY = cpcc.getY();

          if (selectedMoves[newX][newY].isValidMove() == true)
            mf.set(newX, newY, 0.5);
        }
        move++;
      }

      // suggest symmetry Y-axis right
      move = 1;
      // newX works out to the stone's x plus move. The condition maxX + width + move < dimensions
      // keeps every newX on the board.
      while ((maxX + (width + move)) < b.getDimensions()) {
        for (chainpiece cpcc : current_chain.getList()) {
          int newX = maxX + ((cpcc.getX() - maxX) + move);
          int newY = cpcc.getY();

          if (selectedMoves[newX][newY].isValidMove() == true)
            mf.set(newX, newY, 0.5);
        }
        move++;
      }

      // suggest symmetry X-axis bot
      move = 1;
      // newY works out to the stone's y plus move. The condition keeps maxY + height + move, and
      // so every newY, inside the board.
      while ((maxY + (height + move)) < b.getDimensions()) {
        for (chainpiece cpcc : current_chain.getList()) {
          int newX = cpcc.getX();
          int newY = maxY + ((cpcc.getY() - maxY) + move);

          if (selectedMoves[newX][newY].isValidMove() == true)
            mf.set(newX, newY, 0.5);
        }
        move++;
      }
    }

    mf.commit(selectedMoves, "f6");
  }

  // F7: ko
  static void brain_PreventMoveRepetition(SelectedMove[][] selectedMoves, board b, List<chain> chains,
      List<History> history, player my_color) {
    MaxField mf = new MaxField(b);

    for (History cur : history) {
      if (cur.getColor() != my_color) {
        // Only my_color's entries in history are checked.
        continue; // make sure we only check our own moves
      }

      if (selectedMoves[cur.getX()][cur.getY()].isValidMove() == true) {
        mf.set(cur.getX(), cur.getY(), -2.5);
      }
    }

    mf.commit(selectedMoves, "f7");
  }

  // F9: reward freedoms of opponent chains that can capture my chains
  static void brain_HuntAttackers(SelectedMove[][] selectedMoves, board b, List<chain> chains, player myColor) {
    // F9 looks at opponent chains as potential attackers of my stones.
    player killerColor = (myColor == player.white) ? player.black : player.white;
    MaxField mf = new MaxField(b);

    for (chain current_chain : chains) {
      if (current_chain.getColor() != killerColor) {
        continue;
      }

      // The victims are my stones in chains that touch this opponent chain and have a single
      // freedom left.
      List<chainpiece> victims = getVictims(b, chains, killerColor, current_chain);
      List<chainpiece> hisFreedoms = current_chain.getFreedoms();

      for (chainpiece current_his_freedom : hisFreedoms) {
        if (selectedMoves[current_his_freedom.getX()][current_his_freedom.getY()].isValidMove() == false) {
          continue;
        }

        // The number of threatened stones, scaled by board size, goes on every valid freedom of
        // the attacker. Three victims on a 9x9 board give 3/9 ≈ 0.33.
        mf.set(current_his_freedom.getX(), current_his_freedom.getY(), (double) victims.size() / b.getDimensions());
      }
    }

    mf.commit(selectedMoves, "f9");
  }

  // helper
  static List<chainpiece> findEndpoints(board b, chain chain1, player myColor) {
    // A stone with at most one orthogonal neighbour of myColor is an endpoint. When there are none
    // the method returns null, not an empty list, so every caller checks for null. A 2x2 block,
    // where each stone has two such neighbours, yields null.
    List<chainpiece> endPoints = new ArrayList<chainpiece>();
    cross myObj = (myColor == player.white) ? cross.white : cross.black;

    for (chainpiece chainPiece : chain1.getList()) {
      List<chainpiece> freeDirs = getTypePiecesAroundXY(b, chainPiece.getX(), chainPiece.getY(), myObj);

      if (freeDirs.size() <= 1) {
        endPoints.add(chainPiece);
      }
    }

    if (endPoints.size() > 0) {
      return endPoints;
    }

    return null;
  }

  // F10
  // TODO larger chain has more priority
  static void brain_extendChainsEndpoints(SelectedMove[][] selectedMoves, board b, List<chain> chains,
      player myColor) {
    // F10 rewards valid liberties next to the endpoints of every chain of two or more stones, of
    // either colour.
    int dim = b.getDimensions();
    MaxField mf = new MaxField(b);

    for (chain current_chain : chains) {
      int x;
      int y;

      if (current_chain.size() < 2) {
        continue;
      }

      // chainValue is set once per chain; each freedom starts from it and adds its own bonuses.
      double chainValue = 1;
      player chainColor = current_chain.getColor();

      if (chainColor != myColor /* TODO check for chain pieces also located on other sides of pertinent chain */) {
        // Opponent chains start at half the value of my own, so extending mine is preferred.
        chainValue = 0.5;
      }

      cross chainObj = null;
      if (chainColor == player.white) {
        chainObj = cross.white;
      } else {
        chainObj = cross.black;
      }

      // Endpoints are found with the chain's own colour, not myColor, so opponent chains get
      // endpoints too.
      List<chainpiece> endPoints = findEndpoints(b, current_chain, chainColor);
      if (endPoints == null) {
        continue;
      }

      for (chainpiece chainPiece : endPoints) {
        // The empty neighbours of each endpoint are the points that would extend the chain.
        List<chainpiece> startFreedoms = getFreedomsAtLocation(b, chainPiece.getX(), chainPiece.getY());

        for (chainpiece current_piece : startFreedoms) {
          x = current_piece.getX();
          y = current_piece.getY();

          if (selectedMoves[x][y].isValidMove() == false) {
            continue;
          }

          // Each of the four points two steps from the candidate that holds a stone of the chain's
          // colour adds 0.25. With an endpoint at (3,3), candidate (4,3) and a same-coloured stone
          // at (6,3), my chain's candidate scores 1.25.
          double value = chainValue;

          /* horizontal neighbor blocked with possible extension of the chain */
          if (x + 2 < dim && b.getAt(x + 2, y) == chainObj)
            value += 0.25;

          if (x - 2 >= 0 && b.getAt(x - 2, y) == chainObj)
            value += 0.25;

          /* vertical neighbor blocked with possible extension of the chain */
          if (y + 2 < dim && b.getAt(x, y + 2) == chainObj)
            value += 0.25;

          if (y - 2 >= 0 && b.getAt(x, y - 2) == chainObj)
            value += 0.25;

          mf.set(x, y, value);
        }
      }
    }

    mf.commit(selectedMoves, "f10");
  }

  // F10.2
  static void brain_extendChainsAnywhere(SelectedMove[][] selectedMoves, board b, List<chain> chains, player myColor) {
    MaxField mf = new MaxField(b);

    for (chain current_chain : chains) {
      if (current_chain.getColor() != myColor) {
        continue;
      }

      // Unlike F10, every valid freedom of my chains is a candidate, not only those next to
      // endpoints.
      List<chainpiece> freedoms = current_chain.getFreedoms();

      for (chainpiece chainPiece : freedoms) {
        if (selectedMoves[chainPiece.getX()][chainPiece.getY()].isValidMove() == false) {
          continue;
        }

        int nFreedomsAtLocation = getFreedomsAtLocation(b, chainPiece.getX(), chainPiece.getY()).size();

        mf.set(chainPiece.getX(), chainPiece.getY(), ((double) nFreedomsAtLocation/4) - 0.25); // values -0.25, 0, 0.25,
                                                                                               // 0.5, 0.75 for 0,1,2,3,4
                                                                                               // freedoms
      }
    }

    mf.commit(selectedMoves, "f10.2");
  }

  /*
   * F11: penalize playing on fields where stones were captured
   */
  static void brain_preventRetakingPurge(SelectedMove[][] selectedMoves, board b, List<chain> chains, player myColor,
      List<chainpiece> whiteCaught, List<chainpiece> blackCaught) {
    MaxField mfa = new MaxField(b);
    MaxField mfb = new MaxField(b);

    // Logs how many white and black stones have been captured, from the lists the scene passed in.
    Statics.log("caught, white: " + whiteCaught.size() + ", black: " + blackCaught.size());

    // F11a retaking my chain might be bad
    for (chainpiece current : (myColor == player.white)?whiteCaught:blackCaught) {
      // F11a: points where my stones were captured get a heavy -9 penalty.
      if (selectedMoves[current.getX()][current.getY()].isValidMove() == false) {
        continue;
      }

      mfa.set(current.getX(), current.getY(), -9);
    }

    // F11b retaking enemy chain might be bad (lifeline)
    for (chainpiece current : (myColor == player.white)?blackCaught:whiteCaught) {
      // F11b: points where opponent stones were captured get a slightly milder penalty than f11a.
      if (selectedMoves[current.getX()][current.getY()].isValidMove() == false) {
        continue;
      }

      mfb.set(current.getX(), current.getY(), -8.549999999999999);
    }

    mfa.commit(selectedMoves, "f11a");
    mfb.commit(selectedMoves, "f11b");
  }

  // for pathBetweenPoints
  static boolean addUniqueToChainPieceList(List<chainpiece> list, int x, int y) {
    // The return value is reversed from what the name suggests: true means (x,y) was already
    // present and nothing was added, and false means it was appended. pathBetweenPoints treats
    // true as a revisit.
    for (chainpiece current : list) {
      if (current.getX() == x && current.getY() == y) {
        return true;
      }
    }

    list.add(new chainpiece(x, y));

    return false;
  }

  static boolean removeFromChainPieceList(List<chainpiece> list, int x, int y) {
    // Removes only the first matching entry and reports whether one was found.
    for (int index = 0; index < list.size(); index++) {
      if (list.get(index).getX() == x && list.get(index).getY() == y) {
        list.remove(index);
        return true;
      }
    }

    return false;
  }

  // for brain_CloseChain and brain_ConnectEndPoints
  /* a maze-like application TODO: rewrite this? */
  static List<chainpiece> pathBetweenPoints(board b, player myColor, int x1, int y1, int x2, int y2) {
    // Obstacles are the opponent's stones relative to myColor. route collects only the empty
    // points passed on the way, and neither end point is included.
    cross hisObj = myColor == player.white ? cross.black : cross.white;
    List<chainpiece> route = new ArrayList<chainpiece>();
    // Caps the walk at one more step than the board has fields, so a route cannot loop forever.
    int maxSteps = b.getDimensions() * b.getDimensions() + 1;
    int stepsTaken = 0;
    // The error terms gather fractional progress on the minor axis, much like line drawing. From
    // (0,0) to (4,2) the walk visits (1,0), (2,0), (2,1), (3,1), (4,1) and then reaches (4,2).
    double errorX = 0, errorY = 0;

    // Identical points have no route and give null.
    if (x1 == x2 && y1 == y2) {
      return null;
    }

    do {
      int dx = x2 - x1;
      int dy = y2 - y1;
      int moveX = 0, moveY = 0;

      assert (dx != 0 || dy != 0);

      // A pending whole unit of error is spent first, on its own axis, before the next step along
      // the major direction.
      if (errorX >= 1) {
        moveX = (dx > 0) ? 1 : -1;
        errorX -= 1;
      } else if (errorY >= 1) {
        moveY = (dy > 0) ? 1 : -1;
        errorY -= 1;
      } else if (dx != 0) {
        moveX = (dx > 0) ? 1 : -1;
        errorY += Math.abs((double)dy / (double)dx);
      } else { // could only be dx == 0
        moveY = (dy > 0) ? 1 : -1;
        errorX += Math.abs((double)dx / (double)dy);
      }

      // when the piece we're on is not current_piece but the one we should move to is not empty but belongs to his,
      // we're bumping into his piece so move up or down and start calculating again new errors so we move X next
      // when we
      // retake this current piece
      if (b.getAt(x1 + moveX, y1 + moveY) == hisObj) {
        if (x1 > 0 && b.getAt(x1 - 1, y1) == cross.empty && Statics.isInThisChain(route, x1 - 1, y1) == false) { // left
          moveX = -1;
          moveY = 0;
        } else if (x1 < b.getDimensions() - 1 && b.getAt(x1 + 1, y1) == cross.empty
            && Statics.isInThisChain(route, x1 + 1, y1) == false) { // right
          moveX = 1;
          moveY = 0;
        } else if (y1 > 0 && b.getAt(x1, y1 - 1) == cross.empty && Statics.isInThisChain(route, x1, y1 - 1) == false) { // top
          moveX = 0;
          moveY = -1;
        } else if (y1 < b.getDimensions() - 1 && b.getAt(x1, y1 + 1) == cross.empty
            && Statics.isInThisChain(route, x1, y1 + 1) == false) { // bottom
          moveX = 0;
          moveY = 1;
        } else { // all exits are blocked, can't reach the target sadly :-(
          // Boxed in on all sides: no route.
          return null;
        }

        errorY = errorX = 0;

        // TODO can we make a 'lock' that is reachable to be able to provide capture
      }

      x1 += moveX;
      y1 += moveY;

      // The target is checked before anything is recorded, so it never enters route.
      if (x1 == x2 && y1 == y2) {
        // we reached the target!
        return route;
      }

      // don't add this point if it has been added before, it means this chain is unreachable
      if (b.getAt(x1, y1) == cross.empty) {
        // Stepping onto an empty point already on the route means the walk is circling, and the
        // route is given up. Occupied cells crossed by the walk are never recorded.
        if (addUniqueToChainPieceList(route, x1, y1) == true) {
          return null;
        }
      }

      stepsTaken++;
    } while (stepsTaken < maxSteps);

    // The step budget ran out before the target was reached.
    Statics.log("too many steps");
    return null;
  }

  // F12
  static void brain_CloseChain(SelectedMove[][] selectedMoves, board b, List<chain> chains, player myColor) {
    // F12 looks for empty routes joining two endpoints of one chain, and gives 0.5 to each valid
    // point on them.
    MaxField mf = new MaxField(b);

    for (chain current_chain : chains) {
      List<chainpiece> endpoints;

      if (current_chain.size() < 3) { // not usable
        continue;
      }

      endpoints = findEndpoints(b, current_chain, current_chain.getColor());
      if (endpoints == null) { // piece unreachable?
        continue;
      }

      // Each unordered pair of endpoints is tried once.
      for (int index1 = 0; index1 < endpoints.size() - 1; index1++) {
        for (int index2 = index1 + 1; index2 < endpoints.size(); index2++) {
          // Obstacles are judged from myColor even when the chain belongs to the opponent.
          List<chainpiece> pbp = pathBetweenPoints(b, myColor, endpoints.get(index1).getX(), endpoints.get(index1).getY(),
              endpoints.get(index2).getX(), endpoints.get(index2).getY());

          if (pbp == null) {
            continue;
          }

          for (chainpiece point : pbp) {
            if (selectedMoves[point.getX()][point.getY()].isValidMove() == true) {
              mf.set(point.getX(), point.getY(), 0.5);
            }
          }
        }
      }
    }

    mf.commit(selectedMoves, "f12");
  }

  static boolean isValidXY(board b, int x, int y) {
    // True only for coordinates inside the square board.
    return (x >= 0 && y >= 0 && x < b.getDimensions() && y < b.getDimensions());
  }

  // chainends
  static void cep_setMf(SelectedMove[][] selectedMoves, board b, MaxField mf, int x, int y, double value) {
    // Guards mf.set against coordinates off the board, which occur when an endpoint sits on an
    // edge.
    if (isValidXY(b, x, y) == true) {
      mf.set(x, y, value);
    }
  }

  // F13
  static void brain_ConnectEndPoints(SelectedMove[][] selectedMoves, board b, List<chain> chains, player myColor) {
    // F13: mfa marks routes between endpoints of different chains, and mfb marks the corner points
    // between diagonally touching endpoints.
    MaxField mfa = new MaxField(b);
    MaxField mfb = new MaxField(b);

    // connect chains
    for (int index1 = 0; index1 < (chains.size() - 1); index1++) {
      List<chainpiece> endpoints1, endpoints2;

      endpoints1 = findEndpoints(b, chains.get(index1), chains.get(index1).getColor());
      if (endpoints1 == null) { // piece unreachable?
        continue;
      }

      for (int index2 = index1 + 1; index2 < (chains.size()); index2++) {
        endpoints2 = findEndpoints(b, chains.get(index2), chains.get(index2).getColor());
        if (endpoints2 == null) { // piece unreachable?
          continue;
        }

        // Every endpoint of the first chain is paired with every endpoint of the second. The cost
        // grows with the product of their counts, times one route search each.
        for (chainpiece endpoint1 : endpoints1) {
          for (chainpiece endpoint2 : endpoints2) {
            List<chainpiece> pbp = pathBetweenPoints(b, myColor, endpoint1.getX(), endpoint1.getY(), endpoint2.getX(),
                endpoint2.getY());

            if (pbp == null) {
              continue;
            }

            for (chainpiece point : pbp) {
              if (selectedMoves[point.getX()][point.getY()].isValidMove() == true) {
                mfa.set(point.getX(), point.getY(), 0.5);
              }
            }

            // these chains can be closed in a small way, reward the closing of them
            if (endpoint2.getX() == endpoint1.getX() + 1 && endpoint1.getY() == endpoint2.getY() + 1) {
              // endpoint2 is one right and one up of endpoint1. With endpoint1 (3,3) and endpoint2
              // (4,2), the two orthogonal points shared by them, (3,2) and (4,3), get 0.1.
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY() - 1, 0.1);
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX() + 1, endpoint1.getY(), 0.1);
            } else if (endpoint2.getX() == endpoint1.getX() + 1 && endpoint1.getY() == endpoint2.getY() - 1) {
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY() + 1, 0.1);
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX() + 1, endpoint1.getY(), 0.1);
            } else if (endpoint2.getX() == endpoint1.getX() - 1 && endpoint1.getY() == endpoint2.getY() + 1) {
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY() - 1, 0.1);
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX() - 1, endpoint1.getY(), 0.1);
            } else if (endpoint2.getX() == endpoint1.getX() - 1 && endpoint1.getY() == endpoint2.getY() - 1) {
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY() + 1, 0.1);
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX() - 1, endpoint1.getY(), 0.1);
            }

            if (endpoint2.getY() == endpoint1.getY() + 1 && endpoint1.getX() == endpoint2.getX() + 1) {
              // This second block covers the same four diagonal offsets, with the roles of x and y
              // swapped in the tests. Each diagonal pair matches one branch here as well as one
              // above, and each branch sets its own two points.
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX() + 1, endpoint1.getY(), 0.1);
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY() + 1, 0.1);
            } else if (endpoint2.getY() == endpoint1.getY() + 1 && endpoint1.getX() == endpoint2.getX() - 1) {
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX() - 1, endpoint1.getY(), 0.1);
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY() + 1, 0.1);
            } else if (endpoint2.getY() == endpoint1.getY() - 1 && endpoint1.getX() == endpoint2.getX() + 1) {
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX() + 1, endpoint1.getY(), 0.1);
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY() - 1, 0.1);
            } else if (endpoint2.getY() == endpoint1.getY() - 1 && endpoint1.getX() == endpoint2.getX() - 1) {
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX() - 1, endpoint1.getY(), 0.1);
              cep_setMf(selectedMoves, b, mfb, endpoint1.getX(), endpoint1.getY() - 1, 0.1);
            }

          }
        }
      }
    }

    mfa.commit(selectedMoves, "f13a");
    mfb.commit(selectedMoves, "f13b");
  }

  // F14
  static void brain_stonesOnEmptyWithFreedoms(SelectedMove[][] selectedMoves, board b, List<chain> chains,
      player myColor) {
    // F14 estimates how many freedoms the stone placed at each valid point would end up with.
    MaxField mf = new MaxField(b);

    for (int y = 0; y < b.getDimensions(); y++) {
      for (int x = 0; x < b.getDimensions(); x++) {
        int freedoms;

        if (selectedMoves[x][y].isValidMove() == false) {
          continue;
        }

        freedoms = 0;

        for (chain current_chain : chains) {
          if (current_chain.doesPieceConnectToChain(x, y) == true) {
            if (current_chain.getColor() == myColor) {
              // Joining one of my chains adds that chain's freedoms minus the one this stone
              // fills.
              freedoms += current_chain.getFreedoms().size() - 1;
            } else {
              // An opponent chain at one freedom would be captured, and that counts as one freedom
              // gained.
              if (current_chain.getFreedoms().size() == 1) {
                freedoms++;
              }
            }
          }
        }

        // Adds the empty neighbours of the point itself.
        freedoms += getFreedomsAtLocation(b, x, y).size();

        // One freedom gives -3 and two give -2. From three up the value is ln(freedoms), so 3
        // gives about 1.10 and 4 gives about 1.39. A total of 0 goes to the else branch, where
        // Math.log(0) is negative infinity.
        if (freedoms == 1) {
          mf.set(x, y, -3);
        } else if (freedoms == 2) {
          mf.set(x, y, -2);
        } else {
          mf.set(x, y, Math.log(freedoms));
        }
      }
    }

    mf.commit(selectedMoves, "f14");
  }

  // helper
  static boolean isTypeAndValid(board b, int x, int y, cross type) {
    // The bounds check runs first, and && short-circuits, so getAt never sees an off-board
    // coordinate.
    return (isValidXY(b, x, y) && b.getAt(x, y) == type);
  }

  // helper
  static boolean isEmptyAndValid(board b, int x, int y) {
    return isTypeAndValid(b, x, y, cross.empty);
  }

  // helper
  static boolean isTrueIfTypeOrOutOfRange(board b, int x, int y, cross type) {
    // Off-board neighbours count as matching, so board edges behave like stones of type.
    if (isValidXY(b, x, y) == true) {
      return b.getAt(x, y) == type;
    }

    return true; // out of range
  }

  // F16
  static void brain_disallowEyes(SelectedMove[][] selectedMoves, board b, List<chain> chains, player myColor) {
    // F16 only invalidates points: it adds no value to any tag.
    cross myObj = (myColor == player.white) ? cross.white : cross.black;
    cross hisObj = (myColor == player.white) ? cross.black : cross.white;

    for (int y = 0; y < b.getDimensions(); y++) {
      for (int x = 0; x < b.getDimensions(); x++) {
        if (selectedMoves[x][y].isValidMove() == false) {
          continue;
        }

        // an eye would be formed
        boolean neighboursMyColor = isTrueIfTypeOrOutOfRange(b, x - 1, y, myObj) &&
            isTrueIfTypeOrOutOfRange(b, x + 1, y, myObj) &&
            isTrueIfTypeOrOutOfRange(b, x, y - 1, myObj) &&
            isTrueIfTypeOrOutOfRange(b, x, y + 1, myObj);

        // Only diagonals on the board that hold an opponent stone count, from 0 to 4.
        int nDiagonalOpponentHisColor = (isTypeAndValid(b, x - 1, y - 1, hisObj) ? 1 : 0) +
            (isTypeAndValid(b, x + 1, y - 1, hisObj) ? 1 : 0) +
            (isTypeAndValid(b, x - 1, y + 1, hisObj) ? 1 : 0) +
            (isTypeAndValid(b, x + 1, y + 1, hisObj) ? 1 : 0);

        // A point whose orthogonal neighbours are all mine or off-board is an eye. With at most
        // one opposing diagonal it is left empty. At corner (0,0), with my stones at (1,0) and
        // (0,1) and an opponent stone at (1,1), the count is 1 and the point is invalidated.
        if (neighboursMyColor == true) {
          // with at most one diagonal opponent the eye is kept free
          if (nDiagonalOpponentHisColor <= 1) {
            selectedMoves[x][y].invalidate();
          }
        }
      }
    }
  }

  // F15: keep direction of play
  static void brain_actOnLastMove(SelectedMove[][] selectedMoves, board b, List<chain> chains, player myColor,
      chainpiece moveThatLedToThisScene) {
    // The coordinates of the opponent's last move, which the caller has checked for null.
    int x = moveThatLedToThisScene.getX();
    int y = moveThatLedToThisScene.getY();
    player hisColor = (myColor == player.white) ? player.black : player.white;

    for (chain currentChain : chains) {
      if (currentChain.getColor() != hisColor) {
        continue; // not opponent's chain groups
      }

      // The first opponent chain that connects to that point gets 0.75 on each of its valid
      // freedoms, added directly under f15. The loop then stops, so other chains there are
      // ignored.
      if (currentChain.doesPieceConnectToChain(x, y) == true) {
        for (chainpiece currentChainPiece : currentChain.getFreedoms()) {
          if (selectedMoves[currentChainPiece.getX()][currentChainPiece.getY()].isValidMove() == true) {
            setSelectedMove(selectedMoves, currentChainPiece.getX(), currentChainPiece.getY(), 0.75, "f15");
          }
        }

        break; // only consider one connecting chain
      }
    }
  }

  // helper for counting Tromp/Taylor points
  // returns true when the first non-empty field in this direction holds my color
  static boolean ttFirstStoneInDirectionIsColor(board b, player color, int x, int y, int dx, int dy) {
    // Starts one step from (x,y) and walks in the direction (dx,dy) over empty fields.
    int cx = x + dx;
    int cy = y + dy;
    cross myCross = (color == player.white) ? cross.white : cross.black;

    boolean v = false;
    // v records whether the last cell tested was on the board. After the loop, false means the
    // walk left the board without meeting a stone.
    while ((v = isValidXY(b, cx, cy)) == true) {
      if (b.getAt(cx, cy) == cross.empty) {
        cx += dx;
        cy += dy;
      } else {
        break;
      }
    }

    // Hitting a stone that is not mine fails at once.
    if (v == true && b.getAt(cx, cy) != myCross) { // occupied by his color
      return false;
    }

    // Reaching the edge counts as no hit. From an edge point, the direction pointing off the board
    // fails at once, so an empty edge point never passes ttFirstStonesAroundAreColor.
    if (v == false) { // out of range == no hit
      return false;
    }

    return true;
  }

  // helper for counting Tromp/Taylor points
  static boolean ttFirstStonesAroundAreColor(board b, player color, int x, int y) {
    // True only when the first stone in each of the four straight directions is color's, which
    // counts the point as enclosed by that colour.
    return ttFirstStoneInDirectionIsColor(b, color, x, y, -1, 0) && ttFirstStoneInDirectionIsColor(b, color, x, y, 1, 0)
        && ttFirstStoneInDirectionIsColor(b, color, x, y, 0, -1) && ttFirstStoneInDirectionIsColor(b, color, x, y, 0, 1);
  }

  // helper for counting Tromp/Taylor points
  static int countTrompTaylorPoints(board b, player color) {
    // The count is every stone of color plus every empty point that passes
    // ttFirstStonesAroundAreColor. This is a straight-line test along four rays, not a flood fill
    // over connected empty areas.
    int cnt = 0;
    cross myCross = (color == player.white) ? cross.white : cross.black;

    for (int y = 0; y < b.getDimensions(); y++) {
      for (int x = 0; x < b.getDimensions(); x++) {
        cross c = b.getAt(x, y);

        if (c == myCross) {
          cnt++;
        } else if (c == cross.empty && ttFirstStonesAroundAreColor(b, color, x, y) == true) {
          cnt++;
        }
      }
    }

    return cnt;
  }

  // f21: Tromp/Taylor rules (increase TT points)
  static void brain_TrompTaylorPointsIncrease(SelectedMove[][] selectedMoves, board b, player myColor, scene s) throws InterruptedException {
    MaxField mf = new MaxField(b);

    // cur is the baseline score before any move.
    int cur = countTrompTaylorPoints(b, myColor);

    for (int y = 0; y < b.getDimensions(); y++) {
      for (int x = 0; x < b.getDimensions(); x++) {
        int then;

        if (selectedMoves[x][y].isValidMove() == false) {
          continue;
        }

        // Each valid point builds the scene after the move and recounts the whole board, so this
        // pass costs one simulated move and one full count per point.
        scene sceneAfterMove = selectedMoves[x][y].getSceneAfterMove(s, x, y, myColor);

        then = countTrompTaylorPoints(sceneAfterMove.getBoard(), myColor);

        // The gain in points from this move. A move that secures two more empty points besides its
        // own stone scores 3.
        mf.set(x, y, then - cur);
      }
    }

    mf.commit(selectedMoves, "f21");
  }

  // F20
  // compare value of my best move with value of a valid opponent move after my move
  static void brain_compareWithAfterMove_ValueOfBestMove(SelectedMove[][] selectedMoves, board b,
      List<chain> chains, player myColor, scene s, boolean random_allowed, double thinkTime) throws InterruptedException {
    MaxField mfa = new MaxField(b);
    MaxField mfb = new MaxField(b);
    // F20 rates each of my moves by the opponent's best reply in the resulting position.
    player hisColor = (myColor == player.white) ? player.black : player.white;

    for (int y = 0; y < b.getDimensions(); y++) {
      for (int x = 0; x < b.getDimensions(); x++) {
        if (selectedMoves[x][y].isValidMove() == false) {
          continue;
        }

        scene sceneAfterMove = selectedMoves[x][y].getSceneAfterMove(s, x, y, myColor);

        // The opponent's choice is requested with deep search off, a fresh output list that
        // nothing reads afterwards, and moveNr 0.
        SelectedMove selectedMoveAfterMove = sceneAfterMove.decideMove(hisColor, random_allowed, false, thinkTime, new ArrayList<Output>(), 0);

        if (selectedMoveAfterMove != null) {
          // My move scores the negation of the reply's value, so strong replies push it down. The
          // reply point also gets 0.1 in mfb, as a point worth taking myself.
          mfa.set(x, y, -selectedMoveAfterMove.getValue());
          mfb.set(selectedMoveAfterMove.getX(), selectedMoveAfterMove.getY(), 0.1);
        } else {
          // When the opponent has no move, my move gets a flat bonus of 1.
          mfa.set(x, y, 1); // because there was no move, we get a bonus
        }
      }
    }

    mfa.commit(selectedMoves, "f20a");
    mfb.commit(selectedMoves, "f20b");
  }

  // helper: does board appear in history?
  static boolean isKO(List<History> history, board newBoard) {
    // Compares newBoard with every board stored in history, one by one using equals.
    for (History h : history) {
      if (h.getBoard().equals(newBoard) == true) {
        return true;
      }
    }

    return false;
  }

  /**
   * One playout worker. It plays random games from scene s until endTs, tallies wins and losses
   * per starting point in a private MaxField, then commits them to the shared grid under smLock.
   */
  static class MonteCarloThread implements Runnable {
    private SelectedMove[][] selectedMoves = null;
    private Semaphore smLock = null;
    private scene s = null;
    private player startColor = null;
    private long endTs = 0;
    /**
     * Each instance owns its own generator, so threads draw random numbers without sharing state.
     */
    private MersenneTwisterFast r = new MersenneTwisterFast();

    MonteCarloThread(SelectedMove[][] selectedMoves, Semaphore smLock, scene s, player color, long endTs) {
      // selectedMoves is shared by every worker and the caller. Only the final commit in run
      // writes to it, and that happens under smLock.
      this.selectedMoves = selectedMoves;
      this.smLock = smLock;
      this.s = s;
      this.startColor = color;
      this.endTs = endTs;
    }

    /**
     * Returns {x, y} of a valid point in selectedMoves, or null when none exists.
     */
    int[] selectRandomField(SelectedMove[][] selectedMoves, scene s) {
      board b = s.getBoard();
      int dim = b.getDimensions();

      // try to find a random field
      for(int loop=0; loop<dim; loop++) {
        // Makes dim random probes first, which is cheap when many points are valid.
        int x = r.nextInt(dim);
        int y = r.nextInt(dim);

        if (selectedMoves[x][y].isValidMove() == true) {
          return new int[] {x, y};
        }
      }

      // try to find any field
      int baseX = r.nextInt(dim);
      int baseY = r.nextInt(dim);

      // A full scan that wraps around from a random start, so it always finds a valid point if one
      // exists. On a 9x9 board with base (7,2), columns run 7, 8, 0 to 6 and rows run 2 to 8, then
      // 0 and 1.
      for(int ly=0; ly<dim; ly++) {
        for(int lx=0; lx<dim; lx++) {
          int x = (lx + baseX) % dim;
          int y = (ly + baseY) % dim;

          if (selectedMoves[x][y].isValidMove() == true) {
            return new int[] {x, y};
          }
        }
      }

      return null; // no moves whatsoever
    }

    @Override
    public void run() {
      // All playouts start from scene s, whose board sets the size of the tally field.
      board b = s.getBoard();
      int dim = b.getDimensions();
      MaxField mfa = new MaxField(b);
      int mcDone = 0;
      int md = 0;
      long tDepth = 0;

      /*
       * pick random field, play random moves until no moves are left and mark the start field as winner 1 or
       * loser -1
       */
      while (System.currentTimeMillis() < endTs) {
        // Each pass of the outer loop is one playout, started while time remains before endTs.
        player winner = null;

        int[] newMove = selectRandomField(selectedMoves, s);
        int[] startMove = newMove;
        // With no valid start point, no playout can run.
        if (newMove == null) { // no valid move
          break; // urgh
        }

        player color = startColor;
        scene workS = null;
        int depth = 0;

        // A playout lasts at most dim*dim moves. If it hits that cap, winner stays null and
        // nothing is tallied, though its depth still counts in the statistics.
        for (int loop = 0; loop < dim * dim; loop++) {
          depth++;

          if (workS == null) {
            // The first move is played on the root scene. Later moves continue from the scene the
            // previous move returned.
            workS = s.doMove(newMove[0], newMove[1], color == player.white ? cross.white : cross.black, color);
          } else {
            workS = workS.doMove(newMove[0], newMove[1], color == player.white ? cross.white : cross.black, color);
          }

          player newCurrentPlayer = Stop.opponentColor(color);
          // Prepares the next player's move grid so selectRandomField can draw from the moves open
          // to them.
          workS.initSelectedMoves(newCurrentPlayer);

          SelectedMove[][] sm = workS.getSelectedMoves(newCurrentPlayer);
          newMove = selectRandomField(sm, workS);
          if (newMove != null) {
            color = newCurrentPlayer;
          } else { // no more moves available? initiate find winner procedure
            // When the next player has no move, the game is scored by Tromp/Taylor count. The
            // player who just moved wins only with strictly more points, so a tie goes to the
            // player left without a move.
            if (Brain.countTrompTaylorPoints(workS.getBoard(), color) > Brain.countTrompTaylorPoints(workS.getBoard(), newCurrentPlayer)) {
              winner = color;
            } else { // we lose or equal points, better safe then sorry?
              winner = newCurrentPlayer;
            }
            break;
          }
        }

        // The starting point gets +1 if startColor won and -1 if it lost, added up over all
        // playouts that began there.
        if (winner == startColor) {
          mfa.add(startMove[0], startMove[1], 1);
        } else if (winner != null) {
          mfa.add(startMove[0], startMove[1], -1);
        }

        if (depth > md) {
          md = depth;
        }

        tDepth += depth;
        mcDone++;
      }

      // The average depth is total depth over playouts. With zero playouts this is 0.0/0, which
      // prints NaN.
      Statics.log("mcDone: " + mcDone + ", mdepth: " + md + ", adepth: " + (double)tDepth/mcDone);

      // The lock stops commits from parallel workers from interleaving on the shared grid.
      smLock.acquireUninterruptibly();

      mfa.commit(selectedMoves, "f50");

      smLock.release();
    }
  }

  /* a level 50 brain or a very dumb one depending on the speed of *your* cpu */
  static void brain_MonteCarlo(SelectedMove[][] selectedMoves, scene s, player color, long endTs) throws InterruptedException {
    // TODO allocate at program startup
    int nCpus = 1;
    // The worker count is fixed at one here. Each worker shares selectedMoves and the lock.
    Statics.log("Starting " + nCpus + " threads");
    Thread[] handles = new Thread[nCpus];
    // A single-permit semaphore serves as a mutex around each worker's commit.
    Semaphore lock = new Semaphore(1, false);

    // Workers stop 100 ms before the caller's deadline, which leaves time for joining and for move
    // selection.
    long endTsThreads = endTs - 100; // some slack time

    /* start threads, they can modify selectedMoves */
    for (int loop = 0; loop < nCpus; loop++) {
      MonteCarloThread instance = new MonteCarloThread(selectedMoves, lock, s, color, endTsThreads);

      handles[loop] = new Thread(instance);
      handles[loop].start();
    }

    Statics.log("Threads started");

    for (int loop = 0; loop < nCpus; loop++) {
      // Joining waits for every f50 commit to land before decideMove reads the grid.
      handles[loop].join();
    }

    Statics.log("Threads terminated");
  }

  /* move must be 'innovative', requires interesting quick search algorithm */
  static SelectedMove decideMove(SelectedMove[][] selectedMoves, scene curScene, player myColor, boolean random_allowed,
      boolean deep, double thinkTime, List<Output> outputs, int moveNr) throws InterruptedException {
    // thinkTime is in seconds: 2.5 gives a deadline 2500 ms from now.
    final long endTs = System.currentTimeMillis() + (long)(thinkTime * 1000.0);

    final chainpiece moveThatLedToThisScene = curScene.getMoveThatLedToThisScene();
    final board b = curScene.getBoard();
    final List<chain> chains = curScene.getChains();
    final List<History> history = curScene.getHistory();
    final List<chainpiece> whiteCaught = curScene.getWhiteCaught();
    final List<chainpiece> blackCaught = curScene.getBlackCaught();
    final int stonesCapturedInMTLTTS = curScene.getStonesCapturedInMTLTTS();

    int selectedMoveInc = -1;
    // Starts far above any real getDec value, so the first tie compared against it can win.
    int selectedMoveDec = 10 * 1000 * 1000; // dec as a tie-breaker
    // Any real value beats this starting bound on the first comparison.
    double selectedMoveValue = Integer.MIN_VALUE;
    double totalValue = 0;
    double totalStdDev = 0;
    int nValue = 0;
    SelectedMove selectedMove = null; // no move selected yet

    /* pass move if there are only stones from one color left */
    int whiteCount = b.countObjects(cross.white);
    int blackCount = b.countObjects(cross.black);

    if ((myColor == player.white && whiteCount > b.getDimensions() && blackCount == 0) ||
        (myColor == player.black && blackCount > b.getDimensions() && whiteCount == 0)) {
      Statics.log("PASS because only one color on board");
      return null;
    }

    /* determine moves that are possible */
    brain_disallowEyes(selectedMoves, b, chains, myColor);

    // Eye points were invalidated just before this, so every pass from here on skips them.
    brain_ChainSize_FreedomsSize(selectedMoves, b, chains, myColor); // F1
    // F2 noise is added only when random_allowed is set.
    if (random_allowed)
      brain_Random(selectedMoves, b, chains, myColor); // F2
    brain_Protect_my_chains(selectedMoves, chains, b, myColor); // F3
    brain_ReduceOpponentFreedoms(selectedMoves, b, chains, myColor); // F4
    brain_FillLargestEmptySpace(selectedMoves, b, chains, myColor); // F22
    brain_Symmetry(selectedMoves, b, chains, myColor); // F6
    brain_PreventMoveRepetition(selectedMoves, b, chains, history, myColor); // F7
    brain_HuntAttackers(selectedMoves, b, chains, myColor); // F9
    brain_extendChainsEndpoints(selectedMoves, b, chains, myColor); // F10 extend chains at endpoints
    brain_extendChainsAnywhere(selectedMoves, b, chains, myColor); // F10.2 extend chains anywhere
    brain_preventRetakingPurge(selectedMoves, b, chains, myColor, whiteCaught, blackCaught); // F11
    brain_CloseChain(selectedMoves, b, chains, myColor); // F12 close chains at endpoints
    brain_ConnectEndPoints(selectedMoves, b, chains, myColor); // F13
    brain_stonesOnEmptyWithFreedoms(selectedMoves, b, chains, myColor); // F14
    // F21 simulates a move at every valid point, which makes it one of the costlier passes.
    brain_TrompTaylorPointsIncrease(selectedMoves, b, myColor, curScene); // F21

    if (moveThatLedToThisScene != null) { // only when there has been a move
      // F15 needs a previous move to react to.
      brain_actOnLastMove(selectedMoves, b, chains, myColor, moveThatLedToThisScene); // F15
    }

    if (deep == true) {
      // The playouts run until shortly before the deadline and add the f50 tallies before
      // selection.
      brain_MonteCarlo(selectedMoves, curScene, myColor, endTs);
    }

    /*
     * TODO: be agressive to smaller chains: they lead to more gain
     *
     * TODO: syncronize processing 'selectedMove' so reading/writing to it is thread safe
     *
     * TODO: various ways to count score like chinese rules etc?
     */

    // move selection
    for (int y = 0; y < b.getDimensions(); y++) {
      // Scans rows in the outer loop and columns in the inner one. On equal scores the earlier
      // point keeps its place unless a later point has a higher getInc, or the same getInc and a
      // lower getDec.
      for (int x = 0; x < b.getDimensions(); x++) {
        boolean pick = false;

        if (selectedMoves[x][y].isValidMove() == false) { // is no valid move
          continue; // can't use this move since it has been invalidatet
        }

        // calc std.dev. of moves that have been determined
        if (selectedMoves[x][y].getCount() > 0) {
          totalValue += selectedMoves[x][y].getValue();
          totalStdDev += (selectedMoves[x][y].getValue() * selectedMoves[x][y].getValue());
          nValue++;
        }

        // The first valid point is picked provisionally, but the count check below can cancel it.
        if (selectedMove == null) { // not yet selected
          pick = true;
        } else if (selectedMoves[x][y].getValue() > selectedMoveValue) {
          pick = true;
        } else if (selectedMoves[x][y].getValue() == selectedMoveValue
            && selectedMoves[x][y].getInc() > selectedMoveInc) {
          Statics.log("pick movecount");
          pick = true;
        } else if (selectedMoves[x][y].getValue() == selectedMoveValue
            && selectedMoves[x][y].getInc() == selectedMoveInc
            && selectedMoves[x][y].getDec() < selectedMoveDec) {

          // the same number of chains have influence over this move but this one does it though closer moves
          // making it more efficient at it (for the same value of killing off chains, prefer the shorter route)
          Statics.log("pick moveinc");
          pick = true;
        }

        /* don't pick only based on inc */
        if (pick == true && selectedMoves[x][y].getCount() == 0) {
          pick = false;
        }

        // reject moves that make a position previously encountered in this game
        // TODO add (lifeline) lock prevention
        if (pick == true) {
          // Simulates the move to check it against earlier positions.
          board boardAfterMove = selectedMoves[x][y].getSceneAfterMove(curScene, x, y, myColor).getBoard();

          // A move that recreates any earlier board is refused.
          if (isKO(history, boardAfterMove) == true) {
            Statics.log("Move not used to prevent repetition: " + x + "," + y);
            pick = false;
          }

          // don't allow this move if the opposite side killed only one piece
          if (moveThatLedToThisScene != null) {
            // If my move would empty the point of the opponent's last move, and that move captured
            // exactly one stone, the immediate recapture is refused.
            if (boardAfterMove.getAt(moveThatLedToThisScene.getX(), moveThatLedToThisScene.getY()) == cross.empty) {
              if (stonesCapturedInMTLTTS == 1) {
                Statics.log("Other form of prevent repetition: " + x + "," + y);
                pick = false;
              }
            }
          }
        }

        if (pick == true) {
          selectedMove = selectedMoves[x][y];
          selectedMoveValue = selectedMoves[x][y].getValue();
          selectedMoveInc = selectedMoves[x][y].getInc();
          selectedMoveDec = selectedMoves[x][y].getDec();
        }
      } // for
    } // for

    if (nValue > 0) {
      double avg = totalValue / nValue;
      // Population standard deviation from the mean of squares minus the square of the mean.
      double stddev = Math.sqrt((totalStdDev / nValue) - Math.pow(avg, 2));
      Statics.log(myColor + " Average value: " + avg + ", std.dev.: " + stddev + ", # values: " + nValue);
    }

    if (selectedMove == null) {
      Statics.log(myColor + " No moves selected");
    } else {
      Statics.log(myColor + " Selected: " + selectedMove.getX() + "," + selectedMove.getY() + " "
          + selectedMoves[selectedMove.getX()][selectedMove.getY()].dump());
    }

    // Each output gets the board, the grid and the chosen point, or null. An IOException is logged
    // and the remaining outputs still run.
    for (Output o : outputs) {
      try {
        chainpiece cp = null;

        if (selectedMove != null) {
          cp = new chainpiece(selectedMove.getX(), selectedMove.getY());
        }

        o.emitBoard(moveNr, b, selectedMoves, cp, myColor);
      } catch (IOException ie) {
        Statics.log("Failed to emit board: " + ie);
      }
    }

    // Null means no move qualified, which the caller receives as a pass.
    return selectedMove;
  }

}
